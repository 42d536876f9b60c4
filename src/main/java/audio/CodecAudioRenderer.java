package audio;

/** Audio renderer whose sink errors go out through its event dispatcher. */
public class CodecAudioRenderer {
    public final AudioEventDispatcher eventDispatcher;

    /**
     * The dispatcher is fixed for the renderer's lifetime.
     */
    public CodecAudioRenderer(AudioEventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }
}
