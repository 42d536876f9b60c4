package app.dispatch;

/** Times sessions; a new session's id is its start time in seconds. */
public class SessionTimer {
    private final MeasurementRuntime runtime;

    public SessionTimer(MeasurementRuntime runtime) {
        this.runtime = runtime;
    }

    /** Records activity now, first starting a new session if the last one expired. */
    public void reset() {
        MeasurementPrefs prefs = runtime.prefs;
        long now = System.currentTimeMillis();
        if (prefs.isSessionExpired(now)) {
            // The id is whole seconds: now 1700000000123 ms gives 1700000000.
            prefs.sessionId.set(now / 1000);
        }
        // Stamped after the expiry check, and also when no new session starts.
        prefs.sessionActivity.set(now);
    }
}
