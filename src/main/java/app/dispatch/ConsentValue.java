package app.dispatch;

public enum ConsentValue {
    UNINITIALIZED('-'),
    POLICY('+'),
    DENIED('0'),
    GRANTED('1');

    /**
     * Codes must stay distinct because they are persisted in preferences and fromChar returns the
     * first match.
     */
    public final char code;

    ConsentValue(char code) {
        this.code = code;
    }

    /** The value with this code; UNINITIALIZED for an unknown one. */
    public static ConsentValue fromChar(char c) {
        for (ConsentValue value : values()) {
            if (value.code == c) {
                return value;
            }
        }
        return UNINITIALIZED;
    }
}
