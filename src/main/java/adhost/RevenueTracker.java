package adhost;

import java.util.HashMap;
import java.util.Map;

/** Remembers the response info of the last ad loaded for each placement. */
public class RevenueTracker {
    public final Map<Integer, Object> loaded = new HashMap<>();

    public void onAdLoaded(int placement, Object responseInfo) {
        loaded.put(placement, responseInfo);
    }
}
