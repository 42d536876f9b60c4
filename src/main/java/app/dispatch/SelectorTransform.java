package app.dispatch;

import org.json.JSONException;
import org.json.JSONObject;

import settings.Settings;
import settings.SettingsTransform;
import timing.TimeProvider;

/** The transform for settings version 3 (its int): every value must be in the JSON. */
public class SelectorTransform implements SettingsTransform {
    /**
     * version is not kept.
     */
    public SelectorTransform(int version) {
    }

    @Override
    public Settings transform(TimeProvider time, JSONObject json) throws JSONException {
        // getInt and getBoolean throw JSONException on a missing or mistyped key, so no defaults
        // apply.
        return new Settings(json.getInt("settings_version"), json.getInt("cache_duration"),
                json.getBoolean("collect_reports"));
    }
}
