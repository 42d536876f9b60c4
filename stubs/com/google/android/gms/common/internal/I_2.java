// Stand-in for the precondition checks of Play services.
package com.google.android.gms.common.internal;

import android.text.TextUtils;

public final class I_2 {
    public static void b(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void e(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    public static void h(String value) {
        e(value);
    }

    public static void j(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
