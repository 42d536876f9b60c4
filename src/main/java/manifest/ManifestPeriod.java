package manifest;

/** One period of a stream manifest. */
public class ManifestPeriod {
    /**
     * Taken from the Period's start attribute, and 0 when that attribute is absent.
     */
    public final long startMs;

    public ManifestPeriod(long startMs) {
        this.startMs = startMs;
    }
}
