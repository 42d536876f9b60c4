package health;

import app.dispatch.MeasurementPrefs;

/** Where health data is kept in the runtime's preferences, and how often it is reported. */
public class HealthMonitor {
    public MeasurementPrefs prefs;
    public String startKey;
    public String countKey;
    public String valueKey;
    public long interval;
}
