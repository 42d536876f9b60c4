package adhost;

import android.graphics.drawable.ColorDrawable;

/** Styles for one kind of ad text; null values keep the template's defaults. */
public class TextStyleOptions {
    public ColorDrawable background;
    public ColorDrawable textColor;
    public FontStyle font;
    /**
     * Boxed, so that null keeps the template's default size. It is fixed at construction.
     */
    private final Float textSize;

    public TextStyleOptions(Float textSize) {
        this.textSize = textSize;
    }

    public Float textSize() {
        return textSize;
    }
}
