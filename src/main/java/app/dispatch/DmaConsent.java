package app.dispatch;

import android.os.Bundle;

import java.util.EnumMap;

/** DMA consent (ad user data) and its source, stored as "source:code". Region and policy details are not kept. */
public class DmaConsent extends ConsentSettings {
    public final String encoded;

    public DmaConsent(EnumMap<ConsentType, ConsentValue> values, int source, Object region, Object policy) {
        super(values, source);
        // For example, source 100 with ad user data granted gives "100:1", and with it unset gives
        // "100:-".
        encoded = source + ":" + codes(ConsentType.AD_USER_DATA);
    }

    /** No values set. */
    public DmaConsent(int source, Object detail, Object region, Object policy) {
        this(new EnumMap<>(ConsentType.class), source, region, policy);
    }

    /** A value not in the "source:code" form (none is stored yet) gives no values from source 100. */
    public static DmaConsent fromString(String encoded) {
        // String.valueOf turns null into "null", which has no colon and so falls through to the
        // default. The limit of 2 keeps any further colons in the code part.
        String[] parts = String.valueOf(encoded).split(":", 2);
        if (parts.length == 2) {
            // A non-numeric source throws NumberFormatException.
            return new DmaConsent(parse(parts[1], ConsentType.AD_USER_DATA), Integer.parseInt(parts[0]), null, null);
        }
        return new DmaConsent(100, null, null, null);
    }

    /** Reads "ad_user_data" as "granted" or "denied"; anything else leaves it unset. */
    public static DmaConsent fromBundle(int source, Bundle bundle) {
        String value = bundle.getString("ad_user_data");
        // An empty code parses to no value, so ad user data stays unset.
        String code = "granted".equals(value) ? "1" : "denied".equals(value) ? "0" : "";
        return new DmaConsent(parse(code, ConsentType.AD_USER_DATA), source, null, null);
    }

    @Override
    public String toString() {
        return encoded;
    }
}
