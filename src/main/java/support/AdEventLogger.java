package support;

import com.google.android.gms.internal.ads.zzdrw;

/** Records timings on ad events. */
public final class AdEventLogger {
    public static void logDuration(zzdrw event, String key, long elapsedMs) {
        event.params.put(key, elapsedMs);
    }
}
