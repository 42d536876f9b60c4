package timing;

/** Source of the current time for settings. */
public interface TimeProvider {
}
