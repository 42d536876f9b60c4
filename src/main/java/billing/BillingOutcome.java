package billing;

/** The outcome of a billing operation. */
public class BillingOutcome {
    /** The billing response code; 0 is OK. */
    public final int responseCode;

    /**
     * The code is kept as given; serviceTimeout uses -3.
     */
    public BillingOutcome(int responseCode) {
        this.responseCode = responseCode;
    }
}
