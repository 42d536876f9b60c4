package app.dispatch;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

import dash.IsoTimeParser;
import loader.Parser;
import settings.Settings;
import settings.SettingsTransform;
import timing.TimeProvider;

/** Two jobs named by its int: 2 the default settings transform, 9 the DASH xs:dateTime parser. */
public class SelectorHandler implements SettingsTransform, Parser {
    /**
     * kind is not kept, so either method works on any instance.
     */
    public SelectorHandler(int kind) {
    }

    /** Settings from the JSON, with defaults for what it leaves out. */
    @Override
    public Settings transform(TimeProvider time, JSONObject json) {
        // Missing keys fall back: {} gives version 0, cache duration 3600 and collect_reports
        // true.
        return new Settings(json.optInt("settings_version"), json.optInt("cache_duration", 3600),
                json.optBoolean("collect_reports", true));
    }

    /** The body's xs:dateTime as epoch milliseconds. */
    @Override
    public Object parse(Uri uri, InputStream input) throws IOException {
        // A new parser for each body.
        return new IsoTimeParser().parse(uri, input);
    }
}
