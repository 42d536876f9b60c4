package conversion;

import billing.BillingOutcome;
import results.ResultValue;

/** Turns billing outcomes into results for deferred callers. */
public final class ResultConversion {
    public static ResultValue toResult(BillingOutcome outcome) {
        // A new result wraps the outcome on every call.
        return new ResultValue(outcome);
    }
}
