/*
 * Process-wide default flag values; they are static and mutable, so a change reaches every reader.
 * The delays are in milliseconds (3600000 is one hour), except the trigger fetch delay, which is
 * in seconds.
 */
package app.dispatch;

public class MeasurementFlags {
    public static final MeasurementFlag<Long> healthMonitorInterval = new MeasurementFlag<>(3600000L);
    public static final MeasurementFlag<Boolean> triggerUrisEnabled = new MeasurementFlag<>(true);
    public static final MeasurementFlag<Long> uploadJobDelay = new MeasurementFlag<>(5000L);
    public static final MeasurementFlag<Integer> triggerFetchDelaySeconds = new MeasurementFlag<>(30);
    public static final MeasurementFlag<Long> reconnectDelay = new MeasurementFlag<>(60000L);
}
