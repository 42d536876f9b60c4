package events;

import android.net.Uri;

import java.util.concurrent.atomic.AtomicLong;

import loader.DataSpec;

/** What a load event tells about one load. */
public class LoadInfo {
    /** Source of load task ids. */
    public static final AtomicLong idSource = new AtomicLong();

    /**
     * Drawn from idSource when a ParsedLoadable is made, so ids are unique within the process.
     */
    public long taskId;
    public Uri uri;
    public long durationMs;

    /**
     * For events that know only a duration. taskId stays 0 and uri stays null.
     */
    public LoadInfo(long durationMs) {
        this.durationMs = durationMs;
    }

    public LoadInfo(long taskId, DataSpec dataSpec, long elapsedMs) {
        this.taskId = taskId;
        this.uri = dataSpec.uri;
    }
}
