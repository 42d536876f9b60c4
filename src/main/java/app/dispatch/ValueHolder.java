/*
 * Immutable wrapper whose read returns the stored value, possibly null.
 */
package app.dispatch;

public class ValueHolder {
    private final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public Object read() {
        return value;
    }
}
