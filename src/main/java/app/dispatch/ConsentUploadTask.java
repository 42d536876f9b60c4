package app.dispatch;

/** Uploads the stored DMA consent with the app's metadata. */
public class ConsentUploadTask implements Runnable {
    private final ServiceClient client;
    private final AppMetadata metadata;

    public ConsentUploadTask(ServiceClient client, AppMetadata metadata) {
        this.client = client;
        this.metadata = metadata;
    }

    @Override
    public void run() {
        // Unlike ConsentSyncTask, this sends the app's metadata and adds no reason.
        client.sendConsent(client.storedDmaConsent(), metadata);
    }
}
