package app.dispatch;

/** The runtime's tracking part, which needs no set-up of its own. */
public class TrackingComponent extends RuntimeComponent {
    public TrackingComponent(MeasurementRuntime runtime) {
        super(runtime);
    }

    public void initializeStandalone() {
        // Counts toward the runtime's component total; a second call throws.
        initialize();
    }
}
