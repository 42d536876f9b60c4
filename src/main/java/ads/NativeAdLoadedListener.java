package ads;

import com.google.android.gms.ads.nativead.NativeAd;

/** Told when a native ad has loaded. */
public interface NativeAdLoadedListener {
    /**
     * Receives each loaded ad. The listener decides how the ad is shown.
     */
    void onNativeAdLoaded(NativeAd ad);
}
