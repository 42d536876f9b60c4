/*
 * A default value that a non-null override replaces on read.
 */
package app.dispatch;

public class MeasurementFlag<V> {
    public V value;

    public MeasurementFlag(V value) {
        this.value = value;
    }

    public V get(V override) {
        return override != null ? override : value;
    }
}
