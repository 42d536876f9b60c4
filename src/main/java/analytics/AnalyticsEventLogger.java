package analytics;

import android.os.Bundle;

/** Takes analytics events raised by crash reporting. */
public interface AnalyticsEventLogger {
    /**
     * Receives one event, with its data in the bundle.
     */
    void logAnalyticsEvent(Bundle bundle);
}
