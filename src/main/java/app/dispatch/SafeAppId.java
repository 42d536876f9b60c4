/*
 * Wraps an app id; toString returns it unchanged.
 */
package app.dispatch;

public class SafeAppId {
    private final String appId;

    public SafeAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return appId;
    }
}
