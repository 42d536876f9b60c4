package bridge;

/** Receives the error answer of a call: details, code and message. */
public interface ResultSink {
    /**
     * Parameters come in the order details, code, message.
     */
    void error(Object details, String code, String message);
}
