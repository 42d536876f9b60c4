// Stand-in for the ads SDK's event record, which the host provides.
package com.google.android.gms.internal.ads;

import java.util.HashMap;
import java.util.Map;

public class zzdrw {
    /** Named values recorded for the event. */
    public final Map<String, Long> params = new HashMap<>();
}
