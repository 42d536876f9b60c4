// Stand-in for WorkManager's constraint-tracking worker, which the host provides.
package androidx.work.impl.workers;

import androidx.work.impl.utils.futures.SettableFuture;

/**
 * Unlike WorkManager's worker, it takes no context or parameters and runs no work.
 */
public class ConstraintTrackingWorker {
    /** Lock guarding A and B. */
    public final Object z = new Object();
    /** Set when the work's constraints are no longer met. */
    public boolean A;
    /** The worker's result. */
    public final SettableFuture B = new SettableFuture();
}
