/*
 * Interface that receives a billing outcome with its purchases list.
 */
package callbacks;

import java.util.List;

import billing.BillingOutcome;

/** Receives purchase updates. */
public interface PurchasesCallback {
    void onPurchasesResult(BillingOutcome outcome, List purchases);
}
