/*
 * Holds a MeasurementEngine reference fixed at construction.
 */
package app.dispatch;

public class ServiceBinder {
    public final MeasurementEngine engine;

    public ServiceBinder(MeasurementEngine engine) {
        this.engine = engine;
    }
}
