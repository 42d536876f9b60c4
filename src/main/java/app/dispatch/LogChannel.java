package app.dispatch;

import android.util.Log;

/** Writes messages to android.util.Log at one priority, under the tag "FA". */
public class LogChannel {
    private final int priority;

    public LogChannel(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, "FA", message);
    }

    public void logValue(Object value, String message) {
        // For example, "Upload job scheduled. Delay in millis: 5000".
        log(message + ": " + value);
    }

    public void logValues(Object first, String message, Object second) {
        // The two values are joined by ", " after the message.
        log(message + ": " + first + ", " + second);
    }
}
