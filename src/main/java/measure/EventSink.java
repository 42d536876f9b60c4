package measure;

import android.os.Bundle;

/** Logs an event by origin and name, with its parameters. */
public interface EventSink {
    void logEvent(String origin, String name, Bundle params);
}
