package app.dispatch;

import android.content.Context;
import android.text.TextUtils;

/** Finds the app's google app id: the override if set, else the string resource "google_app_id". */
public class GoogleAppIdResolver {
    public static String resolve(Context context, String override) {
        // An empty override counts as unset.
        if (!TextUtils.isEmpty(override)) {
            return override;
        }
        int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
        // getIdentifier returns 0 when the resource does not exist, so the result is null.
        return id == 0 ? null : context.getString(id);
    }
}
