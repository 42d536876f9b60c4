/*
 * Named log channels at fixed Android priorities. error and internalError share ERROR, and warning
 * and monitorWarning share WARN, so only the call site tells them apart.
 */
package app.dispatch;

import android.util.Log;

public class MeasurementLog {
    public final LogChannel error = new LogChannel(Log.ERROR);
    public final LogChannel internalError = new LogChannel(Log.ERROR);
    public final LogChannel warning = new LogChannel(Log.WARN);
    public final LogChannel monitorWarning = new LogChannel(Log.WARN);
    public final LogChannel info = new LogChannel(Log.INFO);
    public final LogChannel debug = new LogChannel(Log.DEBUG);
    public final LogChannel verbose = new LogChannel(Log.VERBOSE);

    public static SafeAppId safeAppId(String appId) {
        return new SafeAppId(appId);
    }
}
