/*
 * Binds a Context through the of factory and asks InstantApps whether that context's app is an
 * instant app, which is always false below API 26.
 */
package wrappers;

import android.content.Context;

public class PackageWrapper {
    private final Context context;

    private PackageWrapper(Context context) {
        this.context = context;
    }

    public static PackageWrapper of(Context context) {
        return new PackageWrapper(context);
    }

    public boolean isCallerInstantApp() {
        return InstantApps.isInstantApp(context);
    }
}
