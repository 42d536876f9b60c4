package adviews;

import android.view.ViewGroup;

/** Shows overlay views in its container. */
public class OverlayHost {
    /**
     * The view group that overlay views are added to. It is fixed at construction.
     */
    public final ViewGroup container;

    public OverlayHost(ViewGroup container) {
        this.container = container;
    }
}
