/*
 * Passes errors, with their throwable, and warnings straight to android.util.Log under the tag the
 * caller gives.
 */
package util;

import android.util.Log;

/** Player log, written through android.util.Log. */
public class MediaLog {
    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
