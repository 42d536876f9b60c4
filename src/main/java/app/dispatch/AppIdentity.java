package app.dispatch;

import java.util.List;

/** The measured app's identity, read by start-up. */
public class AppIdentity extends RuntimeComponent {
    /**
     * Boxed fields, although the constructor always sets both versions.
     */
    public Long sdkVersion;
    public Long dynamiteVersion;
    public String packageName;
    public String installerPackageName;
    public String versionName;
    public int versionCode;
    public String appName;
    public long firstInstallTime;
    public String googleAppId;
    public List<String> safelistedEvents;
    public int instantApp;
    public String configuredAppId;

    public AppIdentity(MeasurementRuntime runtime, long sdkVersion, long dynamiteVersion) {
        super(runtime);
        this.sdkVersion = sdkVersion;
        this.dynamiteVersion = dynamiteVersion;
    }

    /** Start-up (task 1) reads the identity itself and then marks it initialized. */
    @Override
    public void initialize() {
    }

    /**
     * The app's own package name, which is null until start-up reads the identity.
     */
    public String getDebugPackage() {
        return packageName;
    }

    public String getGmpAppId() {
        return googleAppId;
    }

    /** Drops the app instance id, which belongs to the former app id. */
    public void resetCachedData() {
        // The stored copy is cleared here and the in-memory copy on the next line, so neither
        // outlives the old app id.
        runtime.prefs.appInstanceIdPref.set(null);
        runtime.frontend.appInstanceId.set(null);
    }
}
