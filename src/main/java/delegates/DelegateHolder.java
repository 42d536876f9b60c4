package delegates;

import java.util.List;

import app.dispatch.MeasurementRuntime;
import billing.BillingOutcome;
import callbacks.PurchasesCallback;

/** Serves its owner: a measurement runtime, a job service, or a purchases callback. */
public class DelegateHolder {
    /**
     * The owner's actual type decides which methods work. Calling one meant for another kind of
     * owner throws ClassCastException.
     */
    public Object owner;

    public DelegateHolder(Object owner) {
        this.owner = owner;
    }

    /** Whether the runtime's app turns on server-side tagging upload in its meta-data. */
    public boolean isUploadEnabled() {
        // Only a stored true turns it on. A missing value or false reads as off.
        return Boolean.TRUE.equals(((MeasurementRuntime) owner).config.readBoolean("google_analytics_sgtm_upload_enabled"));
    }

    public boolean isClientMode() {
        return !((MeasurementRuntime) owner).config.isServiceSide();
    }

    /**
     * purchases must be a List or null, or the cast throws ClassCastException.
     */
    public void onPurchasesUpdated(BillingOutcome outcome, Object purchases) {
        ((PurchasesCallback) owner).onPurchasesResult(outcome, (List<?>) purchases);
    }
}
