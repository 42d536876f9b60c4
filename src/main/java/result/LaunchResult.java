package result;

import android.content.Intent;

/** What a launched activity returned. */
public class LaunchResult {
    /** Activity.RESULT_OK is -1. */
    public final int resultCode;
    /** May be null. */
    public final Intent data;

    public LaunchResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
