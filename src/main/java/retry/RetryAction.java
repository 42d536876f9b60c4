package retry;

/** A loader's answer to a load error: type 0 retries after delayMs, any other type ends the load. */
public class RetryAction {
    /**
     * Only meaningful when type is 0.
     */
    public final long delayMs;
    public final int type;

    /** resetErrorCount is not used: every action keeps counting errors. */
    public RetryAction(long delayMs, int type, boolean resetErrorCount) {
        this.delayMs = delayMs;
        this.type = type;
    }

    public boolean isRetry() {
        return type == 0;
    }
}
