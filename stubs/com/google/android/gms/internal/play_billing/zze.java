// Stand-in for the billing library's logging and intent helpers, which the host provides.
package com.google.android.gms.internal.play_billing;

import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingResult;

public final class zze {
    /** Logs a warning. */
    public static void zzl(String tag, String message) {
        Log.w(tag, message);
    }

    /** Reads the response code from the intent's extras; without one it is 6 (error). */
    public static BillingResult zzf(Intent intent, String tag) {
        return new BillingResult(intent == null ? 6 : intent.getIntExtra("RESPONSE_CODE", 6));
    }
}
