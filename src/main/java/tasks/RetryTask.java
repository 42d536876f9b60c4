/*
 * Gets the ServiceClient from the task's target, which must be a ServiceConnectionHandler, on the
 * calling thread. It then posts to the runtime worker a step that logs the reason and reconnects
 * the client.
 */
package tasks;

import app.dispatch.ServiceClient;
import app.dispatch.ServiceConnectionHandler;
import app.dispatch.TaskRunnable;

/** Retries a failed service connection (task 11) on the worker. */
public class RetryTask implements Runnable {
    private final TaskRunnable task;
    private final int reason;

    public RetryTask(TaskRunnable task, int reason) {
        this.task = task;
        this.reason = reason;
    }

    @Override
    public void run() {
        ServiceClient client = ((ServiceConnectionHandler) task.target).client;
        client.runtime.worker.post(() -> {
            client.runtime.log.verbose.logValue(reason, "Retrying service connection. Reason");
            client.reconnect();
        });
    }
}
