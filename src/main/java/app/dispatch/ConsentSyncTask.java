package app.dispatch;

import android.os.Bundle;

/** Syncs the stored DMA consent to the connected service, with the reason for the sync. */
public class ConsentSyncTask implements Runnable {
    private final ServiceClient client;
    private final int reason;

    public ConsentSyncTask(ServiceClient client, int reason) {
        this.client = client;
        this.reason = reason;
    }

    @Override
    public void run() {
        Bundle consent = client.storedDmaConsent();
        // The reason is stored under "reason" in the stored consent. A sync sends no app metadata.
        consent.putInt("reason", reason);
        client.sendConsent(consent, null);
    }
}
