// Stand-in for the ads templates' view, which the host provides: shows the ad's headline and body, styled.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

import templates.TemplateStyle;

public class TemplateView extends FrameLayout {
    public TemplateStyle styles;
    public NativeAd nativeAd;
    public final TextView headlineView;
    public final TextView bodyView;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(headlineView = new TextView(context));
        column.addView(bodyView = new TextView(context));
        addView(column);
    }

    /**
     * Only stores the styles, which take effect at the next setNativeAd. The templates library's
     * setStyles applies them at once.
     */
    public void setStyles(TemplateStyle styles) {
        this.styles = styles;
    }

    /** Shows the ad in the styles set before; unset styles keep the text views' defaults. */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        headlineView.setText(nativeAd.getHeadline());
        bodyView.setText(nativeAd.getBody());
        if (styles != null) {
            setBackground(styles.mainBackground);
            style(headlineView, styles.primaryTextColor, styles.primaryTextSize, styles.primaryTypeface, styles.primaryBackground);
            style(bodyView, styles.secondaryTextColor, styles.secondaryTextSize, styles.secondaryTypeface, styles.secondaryBackground);
        }
    }

    private static void style(TextView view, int color, float size, Typeface typeface, ColorDrawable background) {
        if (color != 0) {
            view.setTextColor(color);
        }
        if (size > 0) {
            view.setTextSize(size);
        }
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        if (background != null) {
            view.setBackground(background);
        }
    }
}
