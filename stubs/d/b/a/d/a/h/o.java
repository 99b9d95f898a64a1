// Stand-in for the Play Core task: the update stand-in answers at once, so a task holds its result.
package d.b.a.d.a.h;

import java.util.concurrent.Executor;

public class o<T> {
    private final T result;

    public o(T result) {
        this.result = result;
    }

    /** addOnSuccessListener: the listener gets the result through the executor. */
    public o<T> b(Executor executor, b_2<? super T> listener) {
        executor.execute(() -> listener.onSuccess(result));
        return this;
    }
}
