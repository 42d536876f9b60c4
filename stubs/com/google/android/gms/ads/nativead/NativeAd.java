// Stand-in for the ads SDK's native ad, which the ad service hands over once loaded.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public class NativeAd {
    private final String headline;
    private final String body;
    private final Image icon;
    private final Object responseInfo;
    private OnPaidEventListener paidEventListener;

    public NativeAd(String headline, String body, Image icon, Object responseInfo) {
        this.headline = headline;
        this.body = body;
        this.icon = icon;
        this.responseInfo = responseInfo;
    }

    public Image getIcon() {
        return icon;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public Object getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    /** The ad service reports what the ad earned, in micros, to the listener set (if any). */
    public void onPaidEvent(long valueMicros) {
        if (paidEventListener != null) {
            paidEventListener.onPaidEvent(valueMicros);
        }
    }

    /** Told what an ad earned. */
    public interface OnPaidEventListener {
        /**
         * Gets micros as a long; the ads SDK's listener gets an AdValue.
         */
        void onPaidEvent(long valueMicros);
    }

    /** An image of the ad. */
    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
