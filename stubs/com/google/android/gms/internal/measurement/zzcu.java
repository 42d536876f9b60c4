// Stand-in for a result callback, which the Play services host provides.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

public interface zzcu {
    void zzb(Bundle result) throws RemoteException;
}
