// Stand-in for Play services Task (obfuscated name): result or failure, listeners run once it completes.
package d.b.a.b.n;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class j<T> extends Task<T> {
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

    /** isSuccessful */
    public synchronized boolean q() {
        return complete && failure == null;
    }

    public synchronized Exception getException() {
        return failure;
    }

    /** addOnCompleteListener on the main thread */
    public j<T> c(e_2<T> listener) {
        whenDone(TaskExecutors.MAIN_THREAD, () -> listener.a(this));
        return this;
    }

    @Override
    public synchronized <X extends Throwable> T getResult(Class<X> type) throws X {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (type.isInstance(failure)) throw type.cast(failure);
        if (failure != null) throw new RuntimeException(failure);
        return result;
    }

    @Override
    public Task<T> addOnCompleteListener(Executor executor, OnCompleteListener<T> listener) {
        whenDone(executor, () -> listener.onComplete(this));
        return this;
    }
}
