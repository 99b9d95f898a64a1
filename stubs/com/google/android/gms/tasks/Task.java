// Stand-in for Play services Task: the real-named face of the one task type, d.b.a.b.n.j.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public abstract class Task<T> {
    public abstract <X extends Throwable> T getResult(Class<X> failure) throws X;

    public abstract Task<T> addOnCompleteListener(Executor executor, OnCompleteListener<T> listener);
}
