/*
 * Logs every broadcast's action, and for the triggers-available action posts the frontend's
 * trigger queue processing to the runtime worker instead of running it inside onReceive.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.dispatch.MeasurementRuntime;

/** Handles the runtime's broadcasts: new trigger URIs are processed on the worker. */
public class TriggerReceiver extends BroadcastReceiver {
    private final MeasurementRuntime runtime;

    public TriggerReceiver(MeasurementRuntime runtime) {
        this.runtime = runtime;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        runtime.log.verbose.logValue(intent.getAction(), "App receiver called");
        // The constant goes first, so a null action simply doesn't match.
        if ("com.google.android.gms.measurement.TRIGGERS_AVAILABLE".equals(intent.getAction())) {
            runtime.worker.post(runtime.frontend::processTriggerQueue);
        }
    }
}
