package net;

import java.io.IOException;

/** A source error that a retry can't mend. */
public class PermanentSourceException extends IOException {
}
