// Stand-in for Play services Task: result or failure, listeners run once it completes.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class Task<T> {
    private boolean complete;
    private T result;
    private Exception failure;
    private final List<Runnable> listeners = new ArrayList<>();

    /** Completes once; later calls return false. Listeners then run on their executors. */
    protected boolean complete(T value, Exception error) {
        List<Runnable> run;
        synchronized (this) {
            if (complete) return false;
            complete = true;
            result = value;
            failure = error;
            run = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable r : run) r.run();
        return true;
    }

    /** Runs the action on the executor now if complete, else when it completes. */
    protected void whenDone(Executor executor, Runnable action) {
        Runnable r = () -> executor.execute(action);
        synchronized (this) {
            if (!complete) {
                listeners.add(r);
                return;
            }
        }
        r.run();
    }

    public synchronized boolean isSuccessful() {
        return complete && failure == null;
    }

    public synchronized Exception getException() {
        return failure;
    }

    /** The listener runs on the main thread. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        whenDone(TaskExecutors.MAIN_THREAD, () -> listener.onComplete(this));
        return this;
    }

    public synchronized <X extends Throwable> T getResult(Class<X> type) throws X {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (type.isInstance(failure)) throw type.cast(failure);
        if (failure != null) throw new RuntimeException(failure);
        return result;
    }

    public Task<T> addOnCompleteListener(Executor executor, OnCompleteListener<T> listener) {
        whenDone(executor, () -> listener.onComplete(this));
        return this;
    }
}
