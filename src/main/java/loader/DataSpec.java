package loader;

import android.net.Uri;

/** Where a load reads from. */
public class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
