package billing;

/** Shared outcomes. */
public final class BillingOutcomes {
    /** The service did not answer in time (response code -3). */
    public static final BillingOutcome serviceTimeout = new BillingOutcome(-3);
}
