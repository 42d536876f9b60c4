/*
 * Runtime component that owns a session timer built with the same runtime.
 */
package app.dispatch;

public class SessionTracker extends RuntimeComponent {
    public final SessionTimer timer;

    public SessionTracker(MeasurementRuntime runtime) {
        super(runtime);
        timer = new SessionTimer(runtime);
    }
}
