package media;

import java.io.IOException;

/** Thrown when loaded data can't be parsed. */
public class ParseFailure extends IOException {
    /**
     * cause may be null, as ManifestParser passes for content errors.
     */
    public ParseFailure(String message, Throwable cause) {
        super(message, cause);
    }
}
