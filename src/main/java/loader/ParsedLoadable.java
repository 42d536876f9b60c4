package loader;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import events.LoadInfo;

/** Loads a URI from a data source and parses it into result. */
public class ParsedLoadable implements Loadable {
    /**
     * Taken at construction, so ids follow the order loadables are made, not the order they start.
     */
    public final long taskId = LoadInfo.idSource.getAndIncrement();
    public final DataSource dataSource;
    public final DataSpec dataSpec;
    public final int type;
    private final Parser parser;
    /**
     * Written on the loader thread. The callbacks run on that thread and can read it there.
     */
    public Object result;

    public ParsedLoadable(DataSource dataSource, Uri uri, int type, Parser parser) {
        this.dataSource = dataSource;
        this.dataSpec = new DataSpec(uri);
        this.type = type;
        this.parser = parser;
    }

    /** Runs on the loader thread. */
    public void load() throws IOException {
        try (InputStream input = dataSource.open(dataSpec.uri)) {
            // The parser receives the URI the source ended on after redirects, not the requested
            // one.
            result = parser.parse(dataSource.lastUri, input);
        }
    }
}
