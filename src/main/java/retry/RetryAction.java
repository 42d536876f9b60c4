package retry;

/** A loader's answer to a load error: type 0 retries after delayMs, any other type ends the load. */
public class RetryAction {
    public final long delayMs;
    public final int type;
    /** On retry, count errors from one again. */
    public final boolean resetErrorCount;

    public RetryAction(long delayMs, int type, boolean resetErrorCount) {
        this.delayMs = delayMs;
        this.type = type;
        this.resetErrorCount = resetErrorCount;
    }

    public boolean isRetry() {
        return type == 0;
    }
}
