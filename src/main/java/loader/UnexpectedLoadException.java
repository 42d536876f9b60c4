package loader;

import java.io.IOException;

/** Wraps a runtime exception thrown by a load. */
public class UnexpectedLoadException extends IOException {
    /**
     * LoadScheduler wraps any RuntimeException from a load in this, so callbacks receive only
     * IOExceptions.
     */
    public UnexpectedLoadException(Throwable cause) {
        super(cause);
    }
}
