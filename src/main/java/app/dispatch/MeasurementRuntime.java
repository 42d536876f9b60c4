/*
 * Holds one instance of each measurement component plus the worker thread they share; each
 * component receives this runtime and reaches the others through its fields. The constructor
 * initializes the frontend and session tracker, start posts start-up to the worker, and tracking,
 * identity, uploader, serviceClient and jobs start out null. The static require methods throw when
 * a component is null, is not yet initialized, or is used before the runtime's initialized flag is
 * set. getCollectionState checks the collection switches in a fixed order, and the first one that
 * blocks decides the code.
 */
package app.dispatch;

import android.content.Context;
import android.content.res.Resources;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import startup.StartupParams;

/** The app's measurement runtime: its components, worker thread and state. */
public class MeasurementRuntime {
    public final Context context;
    public final AtomicInteger initializedComponentCount = new AtomicInteger();
    /** Frontend, session tracker and the seven components start-up initializes. */
    public int expectedComponentCount = 9;
    public final long startTime = System.currentTimeMillis();
    public final WorkerThread worker = new WorkerThread();
    public final MeasurementLog log = new MeasurementLog();
    /**
     * These components receive this while the fields declared after them are still null, so their
     * constructors must not read those fields.
     */
    public final MeasurementConfig config = new MeasurementConfig(this);
    public final MeasurementUtils utils = new MeasurementUtils(this);
    public final MeasurementPrefs prefs = new MeasurementPrefs(this);
    public final MeasurementFrontend frontend = new MeasurementFrontend(this);
    public final SessionTracker sessionTracker = new SessionTracker(this);
    public TrackingComponent tracking;
    public AppIdentity identity;
    public UploadComponent uploader;
    public ServiceClient serviceClient;
    public JobSchedulerComponent jobs;
    /** A google app id to use instead of the app's resource. */
    public String appIdOverride;
    public boolean initialized;

    /**
     * Because the frontend and tracker are initialized here, a second initialize call on either
     * throws.
     */
    public MeasurementRuntime(Context context) {
        this.context = context;
        frontend.initialize();
        sessionTracker.initialize();
    }

    /** Runs start-up (task 1) on the worker. */
    public Future<?> start(StartupParams params) {
        return worker.post(new TaskRunnable(params, this));
    }

    /**
     * Checks only for null; a component that exists but was never initialized passes.
     */
    public static void requireInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /** Also requires the component to be initialized. */
    public static void requirePresent(Object component) {
        requireInitialized(component);
        // The argument must be a RuntimeComponent, else the cast throws ClassCastException.
        if (!((RuntimeComponent) component).initialized) {
            throw new IllegalStateException("Component not initialized");
        }
    }

    /** Also requires start-up to have finished. */
    public static void requireActive(Object component) {
        requireInitialized(component);
        // Checks the runtime-wide flag, not the component's own initialized flag.
        if (!((RuntimeComponent) component).runtime.initialized) {
            throw new IllegalStateException("Measurement runtime not started");
        }
    }

    public static void requireRegistered(JobSchedulerComponent jobs) {
        requirePresent(jobs);
    }

    /** 0 when measurement collects, else why not (start-up logs it). */
    public int getCollectionState() {
        // Order decides the code: with the config switch deactivated and measurement_enabled
        // false, the result is 1, not 3.
        if (Boolean.TRUE.equals(config.readBoolean("firebase_analytics_collection_deactivated"))) {
            return 1;
        }
        Resources resources = context.getResources();
        // getIdentifier gives 0 when the app defines no such bool resource, which skips this
        // check.
        int deactivated = resources.getIdentifier("firebase_analytics_collection_deactivated", "bool", context.getPackageName());
        if (deactivated != 0 && resources.getBoolean(deactivated)) {
            return 6;
        }
        // A missing preference counts as enabled.
        if (!prefs.getPreferences().getBoolean("measurement_enabled", true)) {
            return 3;
        }
        Boolean collectionEnabled = config.readBoolean("firebase_analytics_collection_enabled");
        if (Boolean.FALSE.equals(collectionEnabled)) {
            return 4;
        }
        // The global default applies only where the app sets no collection value of its own.
        if (collectionEnabled == null && Boolean.FALSE.equals(config.readBoolean("firebase_data_collection_default_enabled"))) {
            return 7;
        }
        return prefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE) ? 0 : 8;
    }

    public boolean isEnabled() {
        return getCollectionState() == 0;
    }

    public boolean canUpload() {
        return utils.hasPermission("android.permission.INTERNET")
                && utils.hasPermission("android.permission.ACCESS_NETWORK_STATE");
    }

    public AppIdentity getIdentity() {
        return identity;
    }

    public MeasurementDatabase getDatabase() {
        // Builds a new database object on every call.
        return new MeasurementDatabase(context);
    }

    public ServiceClient getServiceClient() {
        return serviceClient;
    }
}
