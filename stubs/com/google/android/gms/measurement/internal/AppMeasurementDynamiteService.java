// Stand-in for the dynamite entry point, which Play services provides; a is its runtime.
package com.google.android.gms.measurement.internal;

import app.dispatch.MeasurementRuntime;

public class AppMeasurementDynamiteService {
    public MeasurementRuntime a;
}
