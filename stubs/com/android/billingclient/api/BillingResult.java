// Stand-in for the billing library's result, which the host provides.
package com.android.billingclient.api;

/**
 * Carries no debug message, unlike the billing library's result.
 */
public class BillingResult {
    /** The billing response code; 0 is OK. */
    public final int a;

    public BillingResult(int responseCode) {
        a = responseCode;
    }
}
