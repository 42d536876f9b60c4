/*
 * Puts a View inside a private WrappedObject implementation and takes it back out; unwrap accepts
 * only objects made by wrap, and anything else fails the cast.
 */
package dynamic;

import android.view.View;

/** Wraps views for hand-over and unwraps them again. */
public final class ObjectWrappers {
    public static WrappedObject wrap(View view) {
        return new Wrapper(view);
    }

    public static View unwrap(WrappedObject wrapped) {
        return ((Wrapper) wrapped).view;
    }

    private static final class Wrapper implements WrappedObject {
        final View view;

        Wrapper(View view) {
            this.view = view;
        }
    }
}
