package billing;

import android.util.Log;

import callbacks.BillingCallback;

/** Logs billing outcomes and reports timed-out operations to their callbacks. */
public class BillingClientCore {
    public final BroadcastManager broadcastManager = new BroadcastManager();

    /** Logs the outcome of operation op under reason. */
    public void logOutcome(int reason, int op, BillingOutcome outcome) {
        // Logs at warn level, e.g. "Operation 2 (reason 3): response code -3".
        Log.w("BillingClient", "Operation " + op + " (reason " + reason + "): response code " + outcome.responseCode);
    }

    /** Logs a timed-out async call as operation 2 and reports it with payload. */
    public void failWithTimeout(BillingCallback callback, BillingOutcome outcome, int reason, Object payload) {
        // Operation numbers 2, 5 and 8 tell the three callers apart in the log; all reach
        // onAcknowledgeResult.
        fail(2, callback, outcome, reason, payload);
    }

    /** Logs a timed-out request as operation 5 and reports it with payload. */
    public void failRequestWithTimeout(BillingCallback callback, BillingOutcome outcome, int reason, Object payload) {
        fail(5, callback, outcome, reason, payload);
    }

    /** Logs a timed-out query as operation 8 and reports it with payload. */
    public void failQueryWithTimeout(BillingCallback callback, BillingOutcome outcome, int reason, Object payload) {
        fail(8, callback, outcome, reason, payload);
    }

    private void fail(int op, BillingCallback callback, BillingOutcome outcome, int reason, Object payload) {
        // Logged before the callback, so the log line appears even if the callback throws.
        logOutcome(reason, op, outcome);
        callback.onAcknowledgeResult(outcome, payload);
    }
}
