package prefs;

import app.dispatch.MeasurementPrefs;

/** A string stored in the runtime's preferences; setting null removes it. */
public class StringPreference {
    private final MeasurementPrefs prefs;
    private final String key;

    public StringPreference(MeasurementPrefs prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public String get() {
        return prefs.getPreferences().getString(key, null);
    }

    public void set(String value) {
        // apply writes to disk later, but a following get already sees the new value. A null value
        // removes the key.
        prefs.getPreferences().edit().putString(key, value).apply();
    }
}
