/*
 * Writes one boolean under a fixed key in the runtime's preferences with apply; it offers no read.
 */
package app.dispatch;

public class BooleanPreference {
    private final MeasurementPrefs prefs;
    private final String key;

    public BooleanPreference(MeasurementPrefs prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public void set(boolean value) {
        prefs.getPreferences().edit().putBoolean(key, value).apply();
    }
}
