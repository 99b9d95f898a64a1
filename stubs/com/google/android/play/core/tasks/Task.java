// Stand-in for the Play Core Task (the work is in d.b.a.d.a.h.o).
package com.google.android.play.core.tasks;

public class Task<T> extends d.b.a.d.a.h.o<T> {
    public Task(T result) {
        super(result);
    }
}
