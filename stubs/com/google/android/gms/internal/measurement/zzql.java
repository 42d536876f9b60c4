// Stand-in for a Play services feature hook, which has nothing to do here.
package com.google.android.gms.internal.measurement;

public final class zzql {
    public static void zza() {
    }
}
