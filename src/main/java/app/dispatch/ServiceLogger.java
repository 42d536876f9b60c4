package app.dispatch;

/** A service host's logger: the tag it logs under, usable once the host has initialized it. */
public class ServiceLogger {
    /**
     * Set by ServiceHost and checked by ServiceHost.ensureInitialized.
     */
    public boolean initialized;
    private final String tag;

    public ServiceLogger(String tag) {
        this.tag = tag;
    }

    public String tag() {
        return tag;
    }
}
