package core;

import app.callback.AppHandle;

/** A named app instance. */
public class AppInstance implements AppHandle {
    public final String appName;

    public AppInstance(String appName) {
        this.appName = appName;
    }
}
