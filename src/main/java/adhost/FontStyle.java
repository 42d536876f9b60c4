/*
 * Holds one Typeface for ad text, fixed at construction.
 */
package adhost;

import android.graphics.Typeface;

/** A font for ad text. */
public class FontStyle {
    private final Typeface typeface;

    public FontStyle(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface typeface() {
        return typeface;
    }
}
