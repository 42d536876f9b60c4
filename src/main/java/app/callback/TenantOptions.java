package app.callback;

import config.OptionsBuilder;

/** Options for a sign-in on one tenant. */
public class TenantOptions {
    /**
     * The tenant the sign-in is for. It is set directly on the options.
     */
    public String tenantId;

    public TenantOptions(OptionsBuilder builder) {
    }
}
