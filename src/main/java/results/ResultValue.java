package results;

import billing.BillingOutcome;

/** The result a deferred billing caller receives. */
public class ResultValue {
    public final BillingOutcome outcome;

    public ResultValue(BillingOutcome outcome) {
        this.outcome = outcome;
    }
}
