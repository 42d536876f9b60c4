package loader;

import java.io.IOException;

import retry.RetryAction;

/** Told by a LoadScheduler how a load ended; times are SystemClock.elapsedRealtime() ms. */
public interface LoaderCallback {
    /**
     * durationMs runs from the startLoading call, so it includes queue time and retry delays.
     */
    void onLoadCompleted(Loadable loadable, long elapsedMs, long durationMs);

    /**
     * released is true when the scheduler was released before the load ended.
     */
    void onLoadCanceled(Loadable loadable, long elapsedMs, long durationMs, boolean released);

    /** errorCount counts this load's errors, this one included; the answer says whether to retry. */
    RetryAction onLoadError(Loadable loadable, long elapsedMs, long durationMs, IOException error, int errorCount);
}
