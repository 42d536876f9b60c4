/*
 * A single-threaded scheduled executor runs posted tasks in submission order, and delayed tasks
 * when they fall due, on one daemon thread that does not block JVM exit.
 */
package app.dispatch;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** The runtime's worker: one daemon thread that runs posted tasks in order. */
public class WorkerThread {
    /**
     * Set by the thread factory and read from other threads; it stays null until the first task is
     * posted, so checkOnWorkerThread fails until then.
     */
    private volatile Thread thread;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
        thread = new Thread(task, "Measurement Worker");
        thread.setDaemon(true);
        return thread;
    });

    public Future<?> post(Runnable task) {
        return executor.submit(task);
    }

    public Future<?> postDelayed(Runnable task, long delayMs) {
        return executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    public void checkOnWorkerThread() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
