// Stand-in for the init params, which the Play services host passes at start-up.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public class zzdd {
    public long zza;
    public Bundle zzd;
}
