package app.dispatch;

/** A frontend task run on the worker after a delay: kind 0 handles trigger URIs, others refresh TCF data. */
public class DelayedTask implements Runnable {
    private final MeasurementFrontend frontend;
    private final MeasurementRuntime runtime;
    private final int kind;

    public DelayedTask(MeasurementFrontend frontend, MeasurementRuntime runtime, int kind) {
        this.frontend = frontend;
        this.runtime = runtime;
        this.kind = kind;
    }

    /**
     * Posted to the runtime's worker, so run() executes on the thread that processTriggerQueue
     * requires.
     */
    public void schedule(long delayMs) {
        runtime.worker.postDelayed(this, delayMs);
    }

    @Override
    public void run() {
        // Every kind other than 0 refreshes TCF data.
        if (kind == 0) {
            frontend.processTriggerQueue();
        } else {
            frontend.refreshTcfData();
        }
    }
}
