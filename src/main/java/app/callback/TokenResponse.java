package app.callback;

/** A token service's answer: the custom token to sign in with. */
public class TokenResponse {
    /**
     * Public and unset until the response is filled in.
     */
    public String value;
}
