package app.callback;

/** An app a sign-in runs for. */
public interface AppHandle {
}
