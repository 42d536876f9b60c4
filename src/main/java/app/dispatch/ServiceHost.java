package app.dispatch;

/** A service host and its logger. */
public class ServiceHost {
    public ServiceLogger logger;

    /** Creates and initializes the host's logger. */
    public ServiceHost(String tag) {
        logger = new ServiceLogger(tag);
        // Marked initialized at once, so ensureInitialized passes for a host's own logger.
        logger.initialized = true;
    }

    /** Fails fast when the logger is used before it was created or initialized. */
    public static void ensureInitialized(ServiceLogger logger) {
        // Null is checked first, so a missing logger is never dereferenced.
        if (logger == null) {
            throw new IllegalStateException("Component not created");
        }
        if (!logger.initialized) {
            throw new IllegalStateException("Component not initialized");
        }
    }
}
