/*
 * Holds the runtime's SharedPreferences and typed accessors over fixed keys. The preferences field
 * is null until it is assigned, so getPreferences returns null before then. The getters here, and
 * the long, boolean and bundle preferences, go through getPreferences, which calls
 * checkOnWorkerThread first. getTcfPreferences instead opens the app's default file directly.
 */
package app.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.Map;

import health.HealthMonitor;
import prefs.StringPreference;

/** The runtime's stored state, in SharedPreferences that start-up opens. */
public class MeasurementPrefs extends RuntimeComponent {
    static final String TRIGGER_PREFIX = "trigger_timestamp_";
    public SharedPreferences preferences;
    public boolean hasBeenOpened;
    public HealthMonitor healthMonitor;
    public final LongPreference firstOpenTime = new LongPreference(this, "first_open_time");
    public final LongPreference sessionId = new LongPreference(this, "session_id");
    public final LongPreference sessionActivity = new LongPreference(this, "last_session_activity");
    public final StringPreference sgtmPref = new StringPreference(this, "sgtm_upload_url");
    public final StringPreference appInstanceIdPref = new StringPreference(this, "app_instance_id");
    public final StringPreference rolloutsPref = new StringPreference(this, "feature_rollouts");
    public final BundlePreference consentBundle = new BundlePreference(this, "consent_bundle");
    public final BooleanPreference startupFlag = new BooleanPreference(this, "startup_done");

    public MeasurementPrefs(MeasurementRuntime runtime) {
        super(runtime);
    }

    public SharedPreferences getPreferences() {
        checkOnWorkerThread();
        return preferences;
    }

    /** The app's default preferences, where a consent tool writes its TCF data. */
    public SharedPreferences getTcfPreferences() {
        // The file name follows the platform's default-preferences convention: the package name
        // plus "_preferences".
        return runtime.context.getSharedPreferences(runtime.context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** The stored storage consent; an absent source reads as 100. */
    public ConsentSettings getConsent() {
        // A missing or non-G1 string gives no values, which isGranted treats as granted.
        return ConsentSettings.fromString(getPreferences().getString("consent_settings", null),
                getPreferences().getInt("consent_source", 100));
    }

    public void setDeferredCollection(boolean deferred) {
        getPreferences().edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }

    /** A session expires 30 minutes after its last activity. */
    public boolean isSessionExpired(long now) {
        // 1800000 ms is 30 minutes; with a last activity of 0 (never stored), any now of at least
        // 1800000 counts as expired.
        return now - sessionActivity.get() >= 1800000L;
    }

    public SparseArray<Long> getTriggerTimestamps() {
        SparseArray<Long> timestamps = new SparseArray<>();
        for (Map.Entry<String, ?> entry : getPreferences().getAll().entrySet()) {
            if (entry.getKey().startsWith(TRIGGER_PREFIX)) {
                // Each key after the prefix must parse as an int source and each value must be a
                // Long, as processTriggerQueue writes them; trigger_timestamp_7 maps to source 7.
                timestamps.put(Integer.parseInt(entry.getKey().substring(TRIGGER_PREFIX.length())), (Long) entry.getValue());
            }
        }
        return timestamps;
    }
}
