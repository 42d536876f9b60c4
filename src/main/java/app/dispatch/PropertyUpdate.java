package app.dispatch;

/** A user property to set for an app; a null value removes it. */
public class PropertyUpdate {
    public final String appId;
    public final String name;
    public final ValueHolder valueHolder;

    /**
     * All three fields are final, so an update is fixed once built.
     */
    public PropertyUpdate(String appId, String name, ValueHolder valueHolder) {
        this.appId = appId;
        this.name = name;
        this.valueHolder = valueHolder;
    }
}
