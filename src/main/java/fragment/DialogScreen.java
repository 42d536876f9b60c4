package fragment;

/** A dialog screen; needsView is true while it has not yet given its view. */
public class DialogScreen {
    public boolean needsView;
}
