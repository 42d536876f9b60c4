package adhost;

/** A template layout resource, whose root is a TemplateView. */
public class TemplateLayout {
    /**
     * Resource id of the layout inflated for a templated ad.
     */
    public final int layoutId;

    public TemplateLayout(int layoutId) {
        this.layoutId = layoutId;
    }
}
