package manifest;

/** A manifest's UTC timing element: how to learn the server time. */
public class UtcTiming {
    /**
     * Either field is null when its attribute was missing from the element.
     */
    public final String scheme;
    public final String value;

    public UtcTiming(String scheme, String value) {
        this.scheme = scheme;
        this.value = value;
    }
}
