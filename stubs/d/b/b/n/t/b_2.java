// Stand-in for Firebase Database event registration: a value or child listener on a query.
package d.b.b.n.t;

import java.util.Set;

public class b_2 {
    public final com.google.firebase.database.Query spec;
    public final Object listener;
    public final boolean once;
    /** last value delivered (value listeners) or the keys seen (child listeners) */
    Object last;
    Set<String> keys;

    /** a child-added listener */
    public b_2(o repo, com.google.firebase.database.ChildEventListener listener, com.google.firebase.database.Query spec) {
        this((Object) listener, spec, false);
    }

    /** a value listener, for one event or continuing */
    public b_2(o repo, com.google.firebase.database.ValueEventListener listener, com.google.firebase.database.Query spec, boolean once) {
        this((Object) listener, spec, once);
    }

    private b_2(Object listener, com.google.firebase.database.Query spec, boolean once) {
        this.listener = listener;
        this.spec = spec;
        this.once = once;
    }
}
