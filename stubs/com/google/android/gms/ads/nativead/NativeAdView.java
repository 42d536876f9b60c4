// Stand-in for the ads SDK's native ad view, which the host provides.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class NativeAdView extends FrameLayout {
    public ImageView iconView;
    public TextView headlineView;
    public TextView bodyView;
    public NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(ImageView view) {
        iconView = view;
    }

    public void setHeadlineView(TextView view) {
        headlineView = view;
    }

    public void setBodyView(TextView view) {
        bodyView = view;
    }

    /**
     * Only stores the ad; the ads SDK also registers it with this view.
     */
    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }
}
