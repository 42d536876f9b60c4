package futures;

/** A result that completes later and tells its listeners. */
public interface ListenableResult {
    /** Runs listener once this result is complete, at once if it already is. */
    void addListener(Runnable listener);

    /** The value, or null while not complete. */
    Object get();
}
