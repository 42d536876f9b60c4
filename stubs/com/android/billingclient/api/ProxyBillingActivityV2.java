// Stand-in for the billing library's dialog activity, which the host provides.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.ResultReceiver;

public class ProxyBillingActivityV2 extends Activity {
    /** Receives the dialog's response code and extras; may be null. */
    public ResultReceiver N;
}
