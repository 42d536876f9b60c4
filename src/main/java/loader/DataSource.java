package loader;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/** Opens file: and http(s): URIs; lastUri is the URI the last open ended on, after redirects. */
public class DataSource {
    /**
     * Volatile because the loader thread writes it and other threads may read it. Each open
     * overwrites it.
     */
    public volatile Uri lastUri;

    public InputStream open(Uri uri) throws IOException {
        URLConnection connection = new URL(uri.toString()).openConnection();
        InputStream input = connection.getInputStream();
        // Read after getInputStream, once redirects have been followed, so it names where the
        // bytes came from.
        lastUri = Uri.parse(connection.getURL().toString());
        return input;
    }
}
