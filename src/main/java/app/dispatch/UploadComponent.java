package app.dispatch;

/** The runtime's upload part, which needs no set-up of its own. */
public class UploadComponent extends RuntimeComponent {
    /**
     * Counted only once initialize() is called on it.
     */
    public UploadComponent(MeasurementRuntime runtime) {
        super(runtime);
    }
}
