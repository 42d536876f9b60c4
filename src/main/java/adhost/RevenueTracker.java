package adhost;

import java.util.HashMap;
import java.util.Map;

/** Remembers the response info of the last ad loaded for each placement, and the last value it earned. */
public class RevenueTracker {
    public final Map<Integer, Object> loaded = new HashMap<>();
    /** In micros. */
    public final Map<Integer, Long> paid = new HashMap<>();

    /**
     * A later load for the same placement replaces the earlier response info.
     */
    public void onAdLoaded(int placement, Object responseInfo) {
        loaded.put(placement, responseInfo);
    }

    /**
     * Only the latest value is kept; earnings are never summed.
     */
    public void onPaidEvent(int placement, long valueMicros) {
        paid.put(placement, valueMicros);
    }
}
