package adhost;

import android.graphics.drawable.ColorDrawable;

/** Styles for a templated ad; null fields keep the template's defaults. */
public class TemplateStyleOptions {
    /**
     * The layout is fixed at construction, while the styles below can be changed afterwards.
     */
    public final TemplateLayout layout;
    public ColorDrawable background;
    public TextStyleOptions primaryStyle;
    public TextStyleOptions secondaryStyle;
    public TextStyleOptions tertiaryStyle;
    public TextStyleOptions quaternaryStyle;

    public TemplateStyleOptions(TemplateLayout layout) {
        this.layout = layout;
    }
}
