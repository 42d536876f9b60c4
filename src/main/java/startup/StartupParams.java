/*
 * Carries a zzdd value as init parameters together with a start time.
 */
package startup;

import com.google.android.gms.internal.measurement.zzdd;

public class StartupParams {
    public zzdd initParams;
    public long startTime;
}
