package reports;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The report controller's worker threads. */
public class ReportWorkers {
    /**
     * One thread, so tasks run in the order submitted.
     */
    public final Executor primary = Executors.newSingleThreadExecutor();
}
