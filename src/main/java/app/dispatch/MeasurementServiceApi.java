package app.dispatch;

import android.os.Bundle;
import android.os.RemoteException;

/** What the runtime sends to the bound measurement service. */
public interface MeasurementServiceApi {
    /**
     * Throws RemoteException when the call to the service fails.
     */
    void setCurrentScreen(long screenId, String screenName, String screenClass, String packageName) throws RemoteException;

    /** Consent values; app is set when they are uploaded with the app's metadata. */
    void sendConsent(Bundle consent, AppMetadata app) throws RemoteException;
}
