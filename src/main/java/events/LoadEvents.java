/*
 * Writes one log line per load event. Starts, completions and cancels go out at debug level with
 * the task id and URI or the duration. Errors go out at warning level with the exception's stack
 * and a fatal or retried mark.
 */
package events;

import android.util.Log;

import java.io.IOException;

/** Reports a source's loads to the log (tag "LoadEvents"); type is the loaded data type. */
public class LoadEvents {
    private static final String TAG = "LoadEvents";

    public void loadStarted(LoadInfo info, int type, int trackType, Object format, int selectionReason,
            Object selectionData, long startUs, long endUs) {
        Log.d(TAG, "started " + type + " task " + info.taskId + " " + info.uri);
    }

    public void loadCompleted(LoadInfo info, int type) {
        Log.d(TAG, "completed " + type + " in " + info.durationMs + " ms");
    }

    public void loadCanceled(LoadInfo info, int type) {
        Log.d(TAG, "canceled " + type + " after " + info.durationMs + " ms");
    }

    public void loadError(LoadInfo info, int type, IOException error, boolean fatal) {
        Log.w(TAG, "error " + type + (fatal ? " fatal" : " retried"), error);
    }
}
