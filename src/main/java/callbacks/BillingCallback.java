package callbacks;

import billing.BillingOutcome;
import com.google.android.gms.internal.play_billing.zzco;
import coroutines.DeferredResult;

/** Receives the billing client's results; the app overrides the calls it handles. */
public class BillingCallback {
    /** Completed with the purchase history result, for a caller that awaits it. */
    public DeferredResult deferred;

    /** An operation's outcome with its payload, which may be null. */
    public void onAcknowledgeResult(BillingOutcome outcome, Object payload) {
    }

    /**
     * These defaults do nothing, so a result the app does not override is dropped.
     */
    public void onConsumeResult(BillingOutcome outcome) {
    }

    public void onCreationResult(BillingOutcome outcome) {
    }

    public void onListResult(BillingOutcome outcome, zzco list) {
    }
}
