package net;

import java.io.IOException;

/** A source read error with a reason code (2008: read position out of range). */
public class SourceReadException extends IOException {
    /** Reason of an unspecified read error. */
    public static final int defaultReason = 2000;

    public final int reason;

    /**
     * No message is set, so the reason code is the only detail carried.
     */
    public SourceReadException(int reason) {
        this.reason = reason;
    }
}
