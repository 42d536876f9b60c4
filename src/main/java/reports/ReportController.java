package reports;

import com.google.android.gms.tasks.TaskCompletionSource;

/** Sends the crash reports cached by earlier runs once the app settings are known. */
public class ReportController {
    public final ReportSender sender;
    public ReportWorkers workers;
    public final TaskCompletionSource<Void> reportsReady = new TaskCompletionSource<>();

    public ReportController(ReportSender sender) {
        this.sender = sender;
    }

    /** Starts the workers on first use. */
    public static void ensureReady(ReportController controller) {
        // Later calls keep the workers made first.
        if (controller.workers == null) {
            controller.workers = new ReportWorkers();
        }
    }
}
