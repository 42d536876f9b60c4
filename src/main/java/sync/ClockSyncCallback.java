/*
 * Handles the outcome of a server time load for a DashStreamSource. Completion stores the offset
 * between server time and elapsedRealtime, then processes the manifest. Cancels go to the source,
 * and any error is reported and answered with FATAL, so it is never retried.
 */
package sync;

import java.io.IOException;

import dash.DashStreamSource;
import loader.LoadScheduler;
import loader.Loadable;
import loader.LoaderCallback;
import loader.ParsedLoadable;
import retry.RetryAction;

/** Takes the server time (a Long, epoch ms) a timing load returned as the source's clock offset. */
public class ClockSyncCallback implements LoaderCallback {
    private final DashStreamSource source;

    public ClockSyncCallback(DashStreamSource source) {
        this.source = source;
    }

    @Override
    public void onLoadCompleted(Loadable loadable, long elapsedMs, long durationMs) {
        // Adding this offset to elapsedRealtime estimates server time: a result of 10,000,500 at
        // elapsed 500 gives 10,000,000.
        source.clockOffsetMs = (Long) ((ParsedLoadable) loadable).result - elapsedMs;
        source.processManifest(true);
    }

    @Override
    public void onLoadCanceled(Loadable loadable, long elapsedMs, long durationMs, boolean released) {
        source.handleLoadCanceled((ParsedLoadable) loadable, elapsedMs, durationMs);
    }

    @Override
    public RetryAction onLoadError(Loadable loadable, long elapsedMs, long durationMs, IOException error, int errorCount) {
        source.onClockSyncError(error);
        return LoadScheduler.FATAL;
    }
}
