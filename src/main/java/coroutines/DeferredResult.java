package coroutines;

import results.ResultValue;

/** A result a caller awaits until it is completed. */
public interface DeferredResult {
    /**
     * Called with the result the caller is waiting for.
     */
    void complete(ResultValue result);
}
