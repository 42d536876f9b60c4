package platform;

import java.util.HashMap;
import java.util.Map;

import core.AppInstance;

/** The app instances, one per name. */
public class AppRegistry {
    private static final Map<String, AppInstance> APPS = new HashMap<>();

    /** The app with this name, made on first use. */
    public static synchronized AppInstance forName(String name) {
        // Synchronized because HashMap is not thread-safe. A name gets the same instance on every
        // call, since nothing is removed.
        return APPS.computeIfAbsent(name, AppInstance::new);
    }
}
