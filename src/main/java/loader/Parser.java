package loader;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Turns the bytes a ParsedLoadable read into its result. */
public interface Parser {
    /**
     * The caller closes input after parse returns.
     */
    Object parse(Uri uri, InputStream input) throws IOException;
}
