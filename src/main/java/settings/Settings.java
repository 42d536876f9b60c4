package settings;

/** App settings read from the settings JSON; cache duration in seconds. */
public class Settings {
    public final int version;
    /**
     * In seconds, so 3600 is one hour.
     */
    public final int cacheDuration;
    public final boolean collectReports;

    public Settings(int version, int cacheDuration, boolean collectReports) {
        this.version = version;
        this.cacheDuration = cacheDuration;
        this.collectReports = collectReports;
    }
}
