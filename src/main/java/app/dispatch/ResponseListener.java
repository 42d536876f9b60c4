package app.dispatch;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Told the result of a network request: url, status, error, body and headers. */
public interface ResponseListener {
    /**
     * Same parameters, in the same order, as ResponseHandler.onResponse.
     */
    void onResult(String url, int status, IOException error, byte[] body, Map<String, List<String>> headers);
}
