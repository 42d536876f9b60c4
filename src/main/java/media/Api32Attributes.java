package media;

import android.media.AudioAttributes;

/** AudioAttributes part that exists from API 32. */
public class Api32Attributes {
    public static void apply(AudioAttributes.Builder builder, int behavior) {
        // Call only when Platform.sdkInt is at least 32, because the setter does not exist before
        // then.
        builder.setSpatializationBehavior(behavior);
    }
}
