// Stand-in for the measurement service that Play services binds; it records what it was sent.
package com.google.android.gms.measurement.internal;

import android.os.Binder;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.AppMetadata;
import app.dispatch.MeasurementServiceApi;

public class BoundMeasurementService extends Binder implements MeasurementServiceApi {
    public final List<String> received = new ArrayList<>();

    @Override
    public void setCurrentScreen(long screenId, String screenName, String screenClass, String packageName) {
        received.add("screen " + screenId + " " + screenName + " " + screenClass + " " + packageName);
    }

    @Override
    public void sendConsent(Bundle consent, AppMetadata app) {
        received.add("consent " + consent.getString("dma_consent_settings") + " " + (app == null ? null : app.appId));
    }
}
