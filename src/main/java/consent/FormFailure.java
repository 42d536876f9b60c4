package consent;

/** Why a consent form failed: an error code and a message. */
public class FormFailure {
    /**
     * Both fields are mutable and start at 0 and null.
     */
    public int code;
    public String message;
}
