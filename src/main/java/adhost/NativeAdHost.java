package adhost;

import android.content.Context;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAdView;

/** Shows native ads, styled in a template when styleOptions is set, else in a plain layout. */
public class NativeAdHost {
    /** May be null. */
    public TemplateStyleOptions styleOptions;
    public Context context;
    public AdViewFactory viewFactory;
    public RevenueTracker revenueTracker;
    /**
     * RevenueTracker keys this host's loads and earnings by this value. It is 0 unless set.
     */
    public int placement;
    /** The shown ad's view, set once an ad has loaded. */
    public TemplateView templateView;
    /**
     * The plain layout's view. The templated case uses templateView instead.
     */
    public NativeAdView adView;
}
