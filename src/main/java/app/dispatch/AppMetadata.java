/*
 * One app's id, with a mutable map of named properties that the engine writes.
 */
package app.dispatch;

import java.util.HashMap;
import java.util.Map;

public class AppMetadata {
    public final String appId;
    public final Map<String, Object> properties = new HashMap<>();

    public AppMetadata(String appId) {
        this.appId = appId;
    }
}
