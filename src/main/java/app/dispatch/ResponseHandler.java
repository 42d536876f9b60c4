package app.dispatch;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Handles the result of a network request: url, status, error, body and headers. */
public interface ResponseHandler {
    /**
     * Same parameters, in the same order, as ResponseListener.onResult.
     */
    void onResponse(String url, int status, IOException error, byte[] body, Map<String, List<String>> headers);
}
