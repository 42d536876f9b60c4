package result;

/** Told when a dialog activity finishes; result is its LaunchResult. */
public interface ResultCallback {
    void onDialogFinished(Object result);
}
