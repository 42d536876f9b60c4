package adhost;

import android.content.Context;

/** Gives the context plain ad views are inflated in. */
public class AdViewFactory {
    /**
     * The context plain ad views are inflated in. It is fixed at construction.
     */
    public final Context context;

    public AdViewFactory(Context context) {
        this.context = context;
    }
}
