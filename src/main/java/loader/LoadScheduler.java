package loader;

import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retry.RetryAction;

/** Runs loads one at a time on its own thread and reports each to its callback on that thread. */
public class LoadScheduler {
    /** Ends a load without retrying. */
    public static final RetryAction FATAL = new RetryAction(-9223372036854775807L, 3, false);

    /**
     * A single thread, so loads run strictly one after another in the order queued.
     */
    private final ExecutorService thread = Executors.newSingleThreadExecutor();
    private volatile boolean released;
    private int pending;

    /**
     * Queues the load and returns the start time; retries are left to the callback's answers. CallbackAdapter and
     * DashStreamSource pass minRetryCount; it is not used.
     */
    public long startLoading(ParsedLoadable loadable, LoaderCallback callback, int minRetryCount) {
        long startMs = SystemClock.elapsedRealtime();
        // The check and the count share the lock, so awaitIdle counts every load that was
        // accepted.
        synchronized (this) {
            if (released) {
                // After release the load is dropped, and its callback is never told.
                return startMs;
            }
            pending++;
        }
        thread.execute(() -> {
            try {
                load(loadable, callback, startMs);
            } finally {
                // Counted down even if a callback throws, so awaitIdle does not wait on a load
                // that has ended.
                synchronized (this) {
                    pending--;
                    notifyAll();
                }
            }
        });
        return startMs;
    }

    private void load(ParsedLoadable loadable, LoaderCallback callback, long startMs) {
        // errorCount is 1 on the first error and keeps growing across retries of the same load.
        for (int errorCount = 1; ; errorCount++) {
            IOException error = null;
            try {
                loadable.load();
            } catch (IOException e) {
                error = e;
            } catch (RuntimeException e) {
                // Wrapping means the callback sees every failure as an IOException.
                error = new UnexpectedLoadException(e);
            }
            long nowMs = SystemClock.elapsedRealtime();
            // Checked before the outcome, so a load that ends after release is reported as
            // canceled even if it succeeded.
            if (released) {
                callback.onLoadCanceled(loadable, nowMs, nowMs - startMs, true);
                return;
            }
            if (error == null) {
                callback.onLoadCompleted(loadable, nowMs, nowMs - startMs);
                return;
            }
            RetryAction action = callback.onLoadError(loadable, nowMs, nowMs - startMs, error, errorCount);
            // Any type other than 0, FATAL included, ends the load with no further callback.
            if (!action.isRetry()) {
                return;
            }
            // The sleep holds the single loader thread, so every queued load waits out the delay
            // too.
            SystemClock.sleep(action.delayMs);
        }
    }

    /** Waits until every load started so far, and any started from its callback, has ended. */
    public synchronized void awaitIdle() throws InterruptedException {
        // The loop rechecks after each wake, since one load ending may leave others pending.
        while (pending > 0) {
            wait();
        }
    }

    /** Loads that end from now on are reported as canceled; no new load is taken. */
    public void release() {
        // Queued loads still run after shutdown, and each is then reported as canceled.
        released = true;
        thread.shutdown();
    }
}
