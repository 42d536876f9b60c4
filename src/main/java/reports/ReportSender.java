package reports;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/** Sends cached crash reports through the transport the app gives it. */
public class ReportSender {
    public final Queue<String> cached = new ConcurrentLinkedQueue<>();
    private final Consumer<String> transport;

    public ReportSender(Consumer<String> transport) {
        this.transport = transport;
    }

    /** Sends each cached report once, on the executor; the second argument is not used. */
    public void send(Executor executor, Object unused) {
        executor.execute(() -> {
            // poll removes each report before it is sent, so a report goes out at most once. If
            // the transport throws, that report is gone and the rest stay queued.
            for (String report; (report = cached.poll()) != null; ) {
                transport.accept(report);
            }
        });
    }
}
