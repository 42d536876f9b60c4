/*
 * Plain public fields with no behavior: one main background, then four text tiers from primary to
 * quaternary, each with a background drawable, a text color int, a typeface and a text size; unset
 * fields stay null or zero.
 */
package templates;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

/** Styles a TemplateView applies to its ad. */
public class TemplateStyle {
    public ColorDrawable mainBackground;
    public ColorDrawable primaryBackground;
    public int primaryTextColor;
    public Typeface primaryTypeface;
    public float primaryTextSize;
    public ColorDrawable secondaryBackground;
    public int secondaryTextColor;
    public Typeface secondaryTypeface;
    public float secondaryTextSize;
    public ColorDrawable tertiaryBackground;
    public int tertiaryTextColor;
    public Typeface tertiaryTypeface;
    public float tertiaryTextSize;
    public ColorDrawable quaternaryBackground;
    public int quaternaryTextColor;
    public Typeface quaternaryTypeface;
    public float quaternaryTextSize;
}
