package wrappers;

import android.content.Context;
import android.os.Build;

/** Whether the app runs as an instant app (API 26 on). */
public class InstantApps {
    public static boolean isInstantApp(Context context) {
        // isInstantApp exists only from API 26. The version check comes first and short-circuits.
        return Build.VERSION.SDK_INT >= 26 && context.getPackageManager().isInstantApp();
    }
}
