/*
 * Owns the binding to the measurement service. connectIfNeeded binds only when neither connected
 * nor bound, the connection handler posts onConnected to the worker, and tasks passed to
 * runOnService in the meantime wait in order and run once it connects. disconnect unbinds and
 * drops the service, so later tasks queue up and bind again. Consent sending, app metadata and the
 * app instance id kept in prefs also go through here.
 */
package app.dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import prefs.StringPreference;

/** The runtime's connection to the bound measurement service. */
public class ServiceClient extends RuntimeComponent {
    /**
     * The package makes the intent explicit, which bindService requires from API 21 on.
     */
    private static final Intent SERVICE = new Intent("com.google.android.gms.measurement.START").setPackage("com.google.android.gms");
    public MeasurementServiceApi service;
    public ScheduledExecutorService retryExecutor;
    private final ServiceConnectionHandler connection = new ServiceConnectionHandler(this);
    private final List<Runnable> waiting = new ArrayList<>();
    /**
     * Holds bindService's result; false lets the next connectIfNeeded try again.
     */
    private boolean bound;

    public ServiceClient(MeasurementRuntime runtime) {
        super(runtime);
    }

    public void connectIfNeeded() {
        checkOnWorkerThread();
        // Skips when connected or when a bind is pending, so repeated calls bind only once.
        if (service == null && !bound) {
            bound = runtime.context.bindService(SERVICE, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void disconnect() {
        checkOnWorkerThread();
        if (bound) {
            // Unbinds only after a successful bind; unbinding a connection that is not bound
            // throws IllegalArgumentException.
            runtime.context.unbindService(connection);
        }
        bound = false;
        service = null;
    }

    public void reconnect() {
        disconnect();
        connectIfNeeded();
    }

    void onConnected(MeasurementServiceApi api) {
        service = api;
        for (Runnable task : waiting) {
            task.run();
        }
        // Cleared after the loop so no task runs twice.
        waiting.clear();
    }

    public void onServiceDisconnected(ComponentName name) {
        checkOnWorkerThread();
        // Leaves bound set, so connectIfNeeded won't bind again until disconnect or reconnect
        // runs.
        service = null;
        runtime.log.verbose.logValue(name, "Disconnected from device measurement service");
    }

    /** Runs the task now if the service is connected, else once it connects. */
    public void runOnService(Runnable task) {
        if (service != null) {
            task.run();
        } else {
            waiting.add(task);
            connectIfNeeded();
        }
    }

    public boolean isRemoteServiceAvailable() {
        // resolveService gives null when no installed package handles the intent.
        return runtime.context.getPackageManager().resolveService(SERVICE, 0) != null;
    }

    /** A connected service takes consent directly; else it is uploaded. */
    public boolean supportsConsentSync() {
        return service != null;
    }

    /** Task 5 passes false; the flag is not used. */
    public AppMetadata buildMetadata(boolean withInstanceId) {
        return new AppMetadata(runtime.context.getPackageName());
    }

    Bundle storedDmaConsent() {
        Bundle consent = new Bundle();
        consent.putString("dma_consent_settings", runtime.prefs.getPreferences().getString("dma_consent_settings", null));
        return consent;
    }

    void sendConsent(Bundle consent, AppMetadata app) {
        try {
            service.sendConsent(consent, app);
        } catch (RemoteException e) {
            runtime.log.error.logValue(e, "Failed to send consent to the service");
        }
    }

    public void sendStoredConsent(Bundle consent) {
        // An empty bundle neither sends anything nor starts a bind.
        if (!consent.isEmpty()) {
            // A null app sends the consent directly rather than with uploaded metadata.
            runOnService(() -> sendConsent(consent, null));
        }
    }

    /** Gives the app instance id, creating one if none is stored and analytics storage is granted. */
    public void fetchAppInstanceId(AtomicReference<String> result) {
        StringPreference stored = runtime.prefs.appInstanceIdPref;
        // A 36-character UUID becomes 32 hex characters; with no stored id and no consent, result
        // is set to null.
        if (stored.get() == null && runtime.prefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
            stored.set(UUID.randomUUID().toString().replace("-", ""));
        }
        result.set(stored.get());
        runtime.frontend.appInstanceId.set(stored.get());
    }

    public void onScreenSent() {
        runtime.log.verbose.log("Current screen sent to the service");
    }
}
