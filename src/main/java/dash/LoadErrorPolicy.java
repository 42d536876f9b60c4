package dash;

/** How often a source reloads a stale or out-of-sync manifest. */
public class LoadErrorPolicy {
    /** The same minimum for every data type. */
    public int minRetryCount(int dataType) {
        // The dataType argument does not change the answer. LoadScheduler.startLoading takes this
        // count.
        return 3;
    }
}
