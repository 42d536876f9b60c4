package audio;

/** Delivers one audio event to the dispatcher's listener when run. */
public class EventTask implements Runnable {
    private final AudioEventDispatcher dispatcher;
    private final Exception error;
    private final int type;

    public EventTask(AudioEventDispatcher dispatcher, Exception error, int type) {
        this.dispatcher = dispatcher;
        this.error = error;
        this.type = type;
    }

    @Override
    public void run() {
        // Runs on whichever thread executes this task.
        dispatcher.listener.onAudioEvent(type, error);
    }
}
