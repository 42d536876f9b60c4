/*
 * Checks for the runtime: it validates event names and logs each one it rejects, asks the package
 * manager about permissions and manifest components, reports platform support, and returns a long
 * to a callback in a bundle.
 */
package app.dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzcu;

import java.util.concurrent.atomic.AtomicLong;

import receivers.TriggerReceiver;

public class MeasurementUtils extends RuntimeComponent {
    public final AtomicLong randomSeed = new AtomicLong();

    public MeasurementUtils(MeasurementRuntime runtime) {
        super(runtime);
    }

    /** A name starts with a letter and has up to 40 letters, digits or '_'. */
    public boolean isValidEventName(String kind, String name) {
        // "event_1" passes; "1event", a 41-character name and null all fail and are logged.
        if (name != null && name.matches("[A-Za-z]\\w{0,39}")) {
            return true;
        }
        runtime.log.error.logValues(kind, "Invalid name. Type, name", name);
        return false;
    }

    public boolean isDebugPackage(String packageName, String debugPackage) {
        // A null debugPackage never matches.
        return debugPackage != null && debugPackage.equals(packageName);
    }

    /** 1 when the platform handles trigger URIs (API 30 on), else 0. */
    public long getTriggerUriSupport() {
        return Build.VERSION.SDK_INT >= 30 ? 1L : 0L;
    }

    public boolean hasPermission(String permission) {
        // Grants when either the calling process or this app holds the permission.
        return runtime.context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the manifest declares the trigger receiver, enabled. */
    public static boolean isReceiverEnabled(Context context) {
        try {
            // getReceiverInfo throws NameNotFoundException for an undeclared receiver, which gives
            // false.
            return context.getPackageManager().getReceiverInfo(new ComponentName(context, TriggerReceiver.class), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isServiceEnabled(Context context) {
        return JobSchedulerComponent.findJobService(context) != null;
    }

    /** Sends the value to the callback in a bundle, under "r". */
    public void sendLong(zzcu callback, Long value) {
        Bundle result = new Bundle();
        // A null value fails unboxing with NullPointerException, so callers must pass one.
        result.putLong("r", value);
        try {
            // A RemoteException is logged, not rethrown.
            callback.zzb(result);
        } catch (RemoteException e) {
            runtime.log.error.logValue(e, "Error returning long value to wrapper");
        }
    }
}
