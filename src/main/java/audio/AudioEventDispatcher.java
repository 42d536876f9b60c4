package audio;

import android.os.Handler;

/** Sends audio renderer events to a listener on the handler's thread. */
public class AudioEventDispatcher {
    /** Receives audio events; type 5 is an audio sink error. */
    public interface Listener {
        /**
         * type and error reach the listener exactly as EventTask holds them.
         */
        void onAudioEvent(int type, Exception error);
    }

    public final Handler handler;
    public final Listener listener;

    /**
     * Both are kept as given for the dispatcher's lifetime.
     */
    public AudioEventDispatcher(Handler handler, Listener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
