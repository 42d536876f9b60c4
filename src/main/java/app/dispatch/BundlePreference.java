/*
 * Reads the JSON object stored under its key and copies each member into a Bundle as a string.
 */
package app.dispatch;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** Strings stored in the runtime's preferences as a JSON object. */
public class BundlePreference {
    private final MeasurementPrefs prefs;
    private final String key;

    public BundlePreference(MeasurementPrefs prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    /** Empty when nothing readable is stored. */
    public Bundle get() {
        Bundle bundle = new Bundle();
        try {
            // An absent key falls back to "{}", giving an empty Bundle.
            JSONObject json = new JSONObject(prefs.getPreferences().getString(key, "{}"));
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                bundle.putString(name, json.getString(name));
            }
        } catch (JSONException e) {
            // Malformed text throws JSONException, which is logged, and the Bundle keeps whatever
            // was copied before the failure.
            prefs.runtime.log.error.logValue(e, "Failed to read stored bundle");
        }
        return bundle;
    }
}
