// Stand-in for Firebase EventRegistration: a value or child listener on a query.
package com.google.firebase.database.core;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Set;

public class EventRegistration {
    public final Query spec;
    public final Object listener;
    public final boolean once;
    /** last value delivered (value listeners) or the keys seen (child listeners) */
    Object last;
    Set<String> keys;

    /** a child-added listener */
    public EventRegistration(Repo repo, ChildEventListener listener, Query spec) {
        this((Object) listener, spec, false);
    }

    /** a value listener, for one event or continuing */
    public EventRegistration(Repo repo, ValueEventListener listener, Query spec, boolean once) {
        this((Object) listener, spec, once);
    }

    private EventRegistration(Object listener, Query spec, boolean once) {
        this.listener = listener;
        this.spec = spec;
        this.once = once;
    }
}
