package dash;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import loader.Parser;
import util.Platform;

/** Parses a body whose first line is an ISO 8601 time into epoch ms (a Long). */
public class IsoTimeParser implements Parser {
    @Override
    public Object parse(Uri uri, InputStream input) throws IOException {
        String line = new BufferedReader(new InputStreamReader(input, "UTF-8")).readLine();
        // Only the first line is read. An empty body gives an empty string, which parseDateTime
        // rejects with ParseFailure.
        return Platform.parseDateTime(line == null ? "" : line);
    }
}
