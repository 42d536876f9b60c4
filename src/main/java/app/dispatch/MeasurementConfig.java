/*
 * Reads the app's manifest meta-data Bundle afresh on each lookup and maps its typed values to
 * consent values and booleans. When the meta-data, the key or the expected type is missing, the
 * result is null or UNINITIALIZED. The debug package is read once per instance, from a system
 * property. Flags resolve through MeasurementFlag, where a non-null override wins over the flag's
 * own value.
 */
package app.dispatch;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/** Settings the app declares as manifest meta-data. */
public class MeasurementConfig extends RuntimeComponent {
    /** The package named by the system property debug.firebase.analytics.app, or null when it is unset. */
    public String debugPackage = readDebugPackage();

    public MeasurementConfig(MeasurementRuntime runtime) {
        super(runtime);
    }

    /**
     * The result is null both when the manifest declares no meta-data and when the package lookup
     * fails.
     */
    public Bundle getMetadata() {
        try {
            return runtime.context.getPackageManager()
                    .getApplicationInfo(runtime.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            runtime.log.error.logValue(e, "Failed to load metadata: Package name not found");
            return null;
        }
    }

    private static String readDebugPackage() {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection, and any
            // reflective failure means there is no debug package.
            String value = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                    .invoke(null, "debug.firebase.analytics.app");
            return TextUtils.isEmpty(value) ? null : value;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private Object read(String key) {
        Bundle metadata = getMetadata();
        return metadata == null ? null : metadata.get(key);
    }

    /**
     * A fixed client version; it is not read from meta-data.
     */
    public long readClientVersion() {
        return 130000L;
    }

    public boolean isFlagEnabled(Boolean override, MeasurementFlag<Boolean> flag) {
        return flag.get(override);
    }

    /** true grants, false denies, "eu_consent_policy" (if allowed) defers to the policy. */
    public ConsentValue readConsentDefault(String key, boolean allowPolicy) {
        Object value = read(key);
        if (value instanceof Boolean) {
            return (Boolean) value ? ConsentValue.GRANTED : ConsentValue.DENIED;
        }
        // A string other than the policy value, or the policy value when it is not allowed, reads
        // as UNINITIALIZED.
        return allowPolicy && "eu_consent_policy".equals(value) ? ConsentValue.POLICY : ConsentValue.UNINITIALIZED;
    }

    public Boolean readBoolean(String key) {
        Object value = read(key);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    /** Whether this runtime runs inside the measurement service's own package. */
    public boolean isServiceSide() {
        return "com.google.android.gms".equals(runtime.context.getPackageName());
    }

    public boolean hasCollectionOverride() {
        return readBoolean("firebase_analytics_collection_enabled") != null;
    }
}
