package media;

import android.media.AudioAttributes;

/** AudioAttributes part that exists from API 29. */
public class Api29Attributes {
    public static void apply(AudioAttributes.Builder builder, int capturePolicy) {
        // Call only when Platform.sdkInt is at least 29, because the setter does not exist before
        // then.
        builder.setAllowedCapturePolicy(capturePolicy);
    }
}
