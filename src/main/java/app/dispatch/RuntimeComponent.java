package app.dispatch;

/** A part of the measurement runtime that is initialized once. */
public abstract class RuntimeComponent {
    public final MeasurementRuntime runtime;
    public boolean initialized;

    /**
     * Package-private, so only classes in this package can subclass.
     */
    RuntimeComponent(MeasurementRuntime runtime) {
        this.runtime = runtime;
    }

    /** Marks the component initialized and counts it; a second call fails. */
    public void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // A second call throws before this, so each component adds one to the runtime's count.
        runtime.initializedComponentCount.incrementAndGet();
        initialized = true;
    }

    public void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public void checkOnWorkerThread() {
        // Throws unless called on the runtime's own worker thread.
        runtime.worker.checkOnWorkerThread();
    }
}
