package app.dispatch;

import android.content.SharedPreferences;

/** Refreshes the runtime's TCF data when a consent tool changes it. */
public class TcfPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final MeasurementFrontend frontend;

    public TcfPreferenceListener(MeasurementFrontend frontend) {
        this.frontend = frontend;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // The key can be null, as when all preferences are cleared, and other keys are ignored.
        if (key != null && key.startsWith("IABTCF_")) {
            // A delay of 0 schedules the refresh at once.
            frontend.tcfTask.schedule(0L);
        }
    }
}
