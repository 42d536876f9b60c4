package consent;

/** Told when a consent form failed to load. */
public interface ConsentFormLoadFailureListener {
    /**
     * failure carries the error code and message.
     */
    void onConsentFormLoadFailure(FormFailure failure);
}
