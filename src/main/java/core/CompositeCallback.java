package core;

import com.google.android.gms.ads.nativead.NativeAd;

import adhost.NativeAdHost;
import adhost.RevenueTracker;
import reports.ReportController;

/** A callback with several roles, each set up by its own constructor. */
public class CompositeCallback implements NativeAd.OnPaidEventListener {
    public RevenueTracker tracker;
    public NativeAdHost host;
    public int role;
    public boolean flag;
    public ReportController payload;

    /** The paid-event role for host's ad; role 12 is a native ad. */
    public CompositeCallback(RevenueTracker tracker, NativeAdHost host, int role, boolean flag) {
        this.tracker = tracker;
        this.host = host;
        this.role = role;
        this.flag = flag;
    }

    /** The settings role: sends payload's cached reports once app settings are known. */
    public CompositeCallback(ReportController payload) {
        // In this role tracker and host stay null, so onPaidEvent would throw NullPointerException
        // here.
        this.payload = payload;
    }

    /** Role 12: host's ad earned valueMicros, which its revenue tracker keeps under host's placement. */
    @Override
    public void onPaidEvent(long valueMicros) {
        // valueMicros is in millionths of a currency unit: 1500000 is 1.5.
        tracker.onPaidEvent(host.placement, valueMicros);
    }
}
