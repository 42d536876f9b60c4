package app.dispatch;

import java.util.EnumMap;

/** Storage consent and its source, stored as "G1" and one code per storage type. */
public class ConsentSettings {
    /**
     * The order of the codes after "G1": ad storage first, then analytics storage.
     */
    private static final ConsentType[] STORAGE = {ConsentType.AD_STORAGE, ConsentType.ANALYTICS_STORAGE};
    public final EnumMap<ConsentType, ConsentValue> values;
    public final int source;

    public ConsentSettings(EnumMap<ConsentType, ConsentValue> values, int source) {
        this.values = values;
        this.source = source;
    }

    public ConsentSettings(int source) {
        this(new EnumMap<>(ConsentType.class), source);
    }

    /** The lower source wins and an equal one replaces, so the manifest's -10 beats an absent 100. */
    public static boolean isHigherPrecedence(int source, int stored) {
        return source <= stored;
    }

    /** Only a denied value refuses. */
    public boolean isGranted(ConsentType type) {
        // Unset and POLICY both count as granted.
        return values.get(type) != ConsentValue.DENIED;
    }

    /** The codes of the types, in order; '-' for an unset one. */
    String codes(ConsentType... types) {
        StringBuilder codes = new StringBuilder();
        for (ConsentType type : types) {
            ConsentValue value = values.get(type);
            // An unset type and an explicit UNINITIALIZED both write '-'.
            codes.append(value == null ? ConsentValue.UNINITIALIZED.code : value.code);
        }
        return codes.toString();
    }

    /** Reads codes back onto the types, in order; missing codes leave types unset. */
    static EnumMap<ConsentType, ConsentValue> parse(String codes, ConsentType... types) {
        EnumMap<ConsentType, ConsentValue> values = new EnumMap<>(ConsentType.class);
        // Codes beyond the types are ignored. An unknown character is stored as an explicit
        // UNINITIALIZED.
        for (int i = 0; i < codes.length() && i < types.length; i++) {
            values.put(types[i], ConsentValue.fromChar(codes.charAt(i)));
        }
        return values;
    }

    public String encode() {
        // For example, ad storage granted and analytics storage denied encode as "G110".
        return "G1" + codes(STORAGE);
    }

    public static ConsentSettings fromString(String encoded, int source) {
        // Null, or a value without the "G1" prefix, gives no values, so every type reads as
        // granted.
        return new ConsentSettings(parse(encoded != null && encoded.startsWith("G1") ? encoded.substring(2) : "", STORAGE), source);
    }

    @Override
    public String toString() {
        return encode();
    }
}
