// Stand-in for WorkManager's settable future, which the host provides.
package androidx.work.impl.utils.futures;

import java.util.ArrayList;
import java.util.List;

import futures.ListenableResult;
import work.RetryResult;

public class SettableFuture implements ListenableResult {
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean done;
    private Object value;

    /** Completes this future with value; a later completion is ignored. */
    public void i(RetryResult value) {
        set(value);
    }

    /** Makes this future complete with source's value once source completes. */
    public void k(ListenableResult source) {
        source.addListener(() -> set(source.get()));
    }

    @Override
    public void addListener(Runnable listener) {
        synchronized (this) {
            if (!done) {
                listeners.add(listener);
                return;
            }
        }
        listener.run();
    }

    @Override
    public synchronized Object get() {
        return value;
    }

    private void set(Object result) {
        List<Runnable> pending;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            value = result;
            pending = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : pending) {
            listener.run();
        }
    }
}
