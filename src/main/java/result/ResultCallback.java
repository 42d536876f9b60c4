package result;

/** Told when a dialog activity finishes; o is its LaunchResult. */
public interface ResultCallback {
    void onDialogFinished(Object o);
}
