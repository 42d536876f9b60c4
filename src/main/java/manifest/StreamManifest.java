package manifest;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** A parsed DASH manifest; unknown times are -9223372036854775807. */
public class StreamManifest {
    /**
     * Never empty on a manifest returned by ManifestParser.
     */
    public final List<ManifestPeriod> periods = new ArrayList<>();
    public boolean dynamic;
    /**
     * Stays unknown when the MPD has no publishTime attribute.
     */
    public long publishTimeMs = -9223372036854775807L;
    public long minUpdatePeriodMs = -9223372036854775807L;
    /** Where to reload the manifest from, if the manifest says so. */
    public Uri location;
    public UtcTiming utcTiming;

    public ManifestPeriod period(int index) {
        return periods.get(index);
    }
}
