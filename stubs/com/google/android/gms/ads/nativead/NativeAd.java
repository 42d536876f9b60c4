// Stand-in for the ads SDK's native ad, which the host provides.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import core.CompositeCallback;

public abstract class NativeAd {
    public abstract Image getIcon();

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract void setOnPaidEventListener(CompositeCallback listener);

    public abstract Object getResponseInfo();

    /** An image of the ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
