package core;

/** A named app instance. */
public class AppInstance {
    public final String appName;

    /**
     * appName is fixed once built.
     */
    public AppInstance(String appName) {
        this.appName = appName;
    }
}
