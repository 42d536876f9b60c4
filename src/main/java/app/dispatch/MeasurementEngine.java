/*
 * Maps app ids to AppMetadata and registers the runtime's own package on first use. A property
 * update reads its value holder into the chosen app's property map.
 */
package app.dispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The service-side engine: keeps each app's metadata and user properties, on the runtime's worker. */
public class MeasurementEngine {
    private final MeasurementRuntime runtime;
    private final Map<String, AppMetadata> apps = new HashMap<>();
    public ArrayList<Runnable> pendingTasks;

    public MeasurementEngine(MeasurementRuntime runtime) {
        this.runtime = runtime;
    }

    /** Registers the runtime's own app the first time. */
    public void ensureSetUp() {
        String appId = runtime.context.getPackageName();
        // Repeated calls keep the existing metadata and its properties.
        if (!apps.containsKey(appId)) {
            apps.put(appId, new AppMetadata(appId));
        }
    }

    public AppMetadata findAppMetadata(String appId) {
        return apps.get(appId);
    }

    public void updateProperty(PropertyUpdate update, AppMetadata app) {
        app.properties.put(update.name, update.valueHolder.read());
    }

    public void removeProperty(PropertyUpdate update, AppMetadata app) {
        app.properties.remove(update.name);
    }

    public WorkerThread getWorker() {
        return runtime.worker;
    }

    /**
     * The field is cleared before the tasks run, so a task that queues more work starts a fresh
     * list instead of changing the one being iterated. A null list throws NullPointerException.
     */
    public void runPendingTasks() {
        ArrayList<Runnable> tasks = pendingTasks;
        pendingTasks = null;
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
