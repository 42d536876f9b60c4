/*
 * Deletes the runtime's local measurement database file by name through the context.
 */
package app.dispatch;

import android.content.Context;

public class MeasurementDatabase {
    private final Context context;

    public MeasurementDatabase(Context context) {
        this.context = context;
    }

    public void resetDatabase() {
        context.deleteDatabase("google_app_measurement_local.db");
    }
}
