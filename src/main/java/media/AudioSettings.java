package media;

/** Audio output settings; contentType is an AudioAttributes CONTENT_TYPE_* value. */
public class AudioSettings {
    public final int contentType;

    public AudioSettings(int contentType) {
        this.contentType = contentType;
    }
}
