package dash;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import app.callback.CallbackAdapter;
import events.LoadEvents;
import events.LoadInfo;
import loader.DataSource;
import loader.LoadScheduler;
import loader.ParsedLoadable;
import manifest.StreamManifest;
import sync.ClockSyncCallback;
import sync.NtpLoadable;
import util.MediaLog;

/**
 * A DASH stream source: loads its manifest through CallbackAdapter(this) and keeps the server clock
 * offset. Unknown times are -9223372036854775807.
 */
public class DashStreamSource {
    public final LoadErrorPolicy errorPolicy = new LoadErrorPolicy();
    public final LoadEvents events = new LoadEvents();
    public final DataSource dataSource = new DataSource();
    public final LoadScheduler loader = new LoadScheduler();
    /**
     * Refreshes posted here run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable refreshRunnable = this::startLoadingManifest;
    /** NTP server to sync with (a setting; this machine by default). */
    public Uri ntpServer = Uri.parse("ntp://127.0.0.1:123");
    public final Object uriLock = new Object();
    public Uri manifestUri;
    public StreamManifest manifest;
    /**
     * Unknown until a manifest sets it.
     */
    public long expiredPublishTimeUs = -9223372036854775807L;
    public int staleReloadAttempts;
    public IOException fatalError;
    public boolean loadPending;
    public long loadStartMs;
    public long loadEndMs;
    public int firstPeriodId;
    /** Server time minus SystemClock.elapsedRealtime(). */
    public long clockOffsetMs = -9223372036854775807L;

    public DashStreamSource(Uri manifestUri) {
        this.manifestUri = manifestUri;
    }

    /** Loads the manifest from manifestUri. */
    public void startLoadingManifest() {
        Uri uri;
        // Read under the lock, since another thread may replace manifestUri.
        synchronized (uriLock) {
            uri = manifestUri;
        }
        ParsedLoadable loadable = new ParsedLoadable(dataSource, uri, 4, new ManifestParser());
        long elapsedMs = loader.startLoading(loadable, new CallbackAdapter(this), errorPolicy.minRetryCount(4));
        events.loadStarted(new LoadInfo(loadable.taskId, loadable.dataSpec, elapsedMs), 4, -1, null, 0, null,
                -9223372036854775807L, -9223372036854775807L);
    }

    /**
     * Takes the manifest in use; a dynamic one is reloaded after its minimum update period, unless that is 0 (updates
     * are then signalled in the stream).
     */
    public void processManifest(boolean scheduleRefresh) {
        // manifest must be set here; a minimum update period of 5000 ms reloads after 5 s.
        if (scheduleRefresh && manifest.dynamic && manifest.minUpdatePeriodMs > 0) {
            handler.postDelayed(refreshRunnable, manifest.minUpdatePeriodMs);
        }
    }

    /** The clock can't be synced: the offset stays unknown and the manifest is processed. */
    public void onClockSyncError(IOException error) {
        MediaLog.error("DashMediaSource", "Failed to resolve time offset.", error);
        // The offset stays unknown and a refresh is still scheduled.
        processManifest(true);
    }

    /** Syncs the clock with the NTP server on the loader thread. */
    public void syncWithNtp() {
        // Allows a single retry, unlike the manifest load's error-policy count.
        loader.startLoading(new NtpLoadable(dataSource, ntpServer), new ClockSyncCallback(this), 1);
    }

    public void handleLoadCanceled(ParsedLoadable loadable, long elapsedMs, long durationMs) {
        // Reports the loadable's own type with a LoadInfo built from durationMs alone.
        events.loadCanceled(new LoadInfo(durationMs), loadable.type);
    }
}
