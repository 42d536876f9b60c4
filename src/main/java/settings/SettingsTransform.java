package settings;

import org.json.JSONException;
import org.json.JSONObject;

import timing.TimeProvider;

/** Turns a settings JSON into Settings. */
public interface SettingsTransform {
    Settings transform(TimeProvider time, JSONObject json) throws JSONException;
}
