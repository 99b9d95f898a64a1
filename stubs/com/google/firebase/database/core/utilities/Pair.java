// Stand-in for Firebase Database's Pair: a task and a completion listener.
package com.google.firebase.database.core.utilities;

public class Pair<T, U> {
    private final T first;
    private final U second;

    public Pair(T first, U second) {
        this.first = first;
        this.second = second;
    }

    public U getSecond() {
        return second;
    }
}
