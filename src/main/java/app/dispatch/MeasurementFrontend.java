/*
 * Writes consent, DMA consent, TCF data and the measurement-enabled setting into the runtime's
 * preferences, and drains a queue of trigger URIs into per-source timestamps. These writes go
 * through MeasurementPrefs.getPreferences, which calls checkOnWorkerThread first, so the methods
 * are meant to run on the worker. DelayedTask is how refreshTcfData and processTriggerQueue get
 * posted there.
 */
package app.dispatch;

import android.content.SharedPreferences;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

import delegates.DelegateHolder;

/** The app-facing side of the runtime: consent, enabling and trigger URIs. */
public class MeasurementFrontend extends RuntimeComponent {
    public TcfPreferenceListener tcfListener;
    public DelayedTask tcfTask;
    public DelayedTask triggerTask;
    public final DelegateHolder sgtmDelegate;
    public final AtomicReference<String> appInstanceId = new AtomicReference<>();
    public EventInterceptor eventInterceptor;
    private final Queue<TriggerUri> triggerQueue = new ArrayDeque<>();

    public MeasurementFrontend(MeasurementRuntime runtime) {
        super(runtime);
        sgtmDelegate = new DelegateHolder(runtime);
    }

    public void setStorageConsent(ConsentSettings consent, boolean log) {
        // Consent and its source are stored together so that getConsent can read both back; encode
        // keeps only ad storage and analytics storage.
        runtime.prefs.getPreferences().edit().putString("consent_settings", consent.encode())
                .putInt("consent_source", consent.source).apply();
        if (log) {
            runtime.log.verbose.logValue(consent, "Setting storage consent(FE)");
        }
    }

    /** Puts the consent in force: without analytics storage the app instance id is dropped. */
    public void applyConsent(ConsentSettings consent) {
        // Unset and POLICY values count as granted, so only an explicit denial clears the id.
        if (!consent.isGranted(ConsentType.ANALYTICS_STORAGE)) {
            appInstanceId.set(null);
        }
    }

    public void setDmaConsent(DmaConsent consent, boolean log) {
        runtime.prefs.getPreferences().edit().putString("dma_consent_settings", consent.encoded).apply();
        if (log) {
            runtime.log.verbose.logValue(consent, "Setting DMA consent(FE)");
        }
    }

    /** Copies the consent tool's TCF string into the runtime's preferences. */
    public void refreshTcfData() {
        // A missing TCF string stores null, which SharedPreferences treats as removing the key.
        String tcfString = runtime.prefs.getTcfPreferences().getString("IABTCF_TCString", null);
        runtime.prefs.getPreferences().edit().putString("stored_tcf_param", tcfString).apply();
    }

    /** Collection is on: connect to the measurement service. */
    public void enableCollection() {
        runtime.getServiceClient().connectIfNeeded();
    }

    public void setMeasurementEnabled(Boolean enabled, boolean log) {
        // A null value removes the key, so it reads as unset rather than false.
        SharedPreferences.Editor editor = runtime.prefs.getPreferences().edit();
        (enabled == null ? editor.remove("measurement_enabled") : editor.putBoolean("measurement_enabled", enabled)).apply();
        if (log) {
            runtime.log.verbose.logValue(enabled, "Setting app measurement enabled (FE)");
        }
    }

    public Queue<TriggerUri> getTriggerQueue() {
        return triggerQueue;
    }

    /** Handles the queued trigger URIs, storing each as its source's newest timestamp. */
    public void processTriggerQueue() {
        checkOnWorkerThread();
        // poll takes one URI at a time and stops on null, so URIs queued during the loop are
        // handled as well.
        for (TriggerUri trigger; (trigger = triggerQueue.poll()) != null; ) {
            String key = MeasurementPrefs.TRIGGER_PREFIX + trigger.source;
            SharedPreferences preferences = runtime.prefs.getPreferences();
            // Taking the max keeps the newest timestamp: with 500 stored, a trigger at 300 leaves
            // 500.
            preferences.edit().putLong(key, Math.max(trigger.timestamp, preferences.getLong(key, 0L))).apply();
            runtime.log.debug.logValues(trigger.source, "Trigger URI processed. Source, uri", trigger.uri);
        }
    }
}
