/*
 * The platform calls these on the main thread; each posts its work to the worker, so the client's
 * service state changes only there.
 */
package app.dispatch;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Hands the service connection's events to the client on the worker. */
public class ServiceConnectionHandler implements ServiceConnection {
    public final ServiceClient client;

    public ServiceConnectionHandler(ServiceClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must implement MeasurementServiceApi, or the cast throws.
        MeasurementServiceApi service = (MeasurementServiceApi) binder;
        client.runtime.worker.post(() -> client.onConnected(service));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.runtime.worker.post(new TaskRunnable(this, name));
    }
}
