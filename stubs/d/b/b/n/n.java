// Stand-in for Firebase Database Query: a location with orderByChild, startAt and limitToLast.
package d.b.b.n;

import d.b.b.n.t.m;
import d.b.b.n.t.o;

public class n {
    public final o a;
    public final m b;
    public final String orderBy;
    public final Double startAt;
    public final int limitToLast;

    n(o repo, m path, String orderBy, Double startAt, int limitToLast) {
        a = repo;
        b = path;
        this.orderBy = orderBy;
        this.startAt = startAt;
        this.limitToLast = limitToLast;
    }

    /** orderByChild */
    public n f(String child) {
        if (child == null || child.isEmpty() || d.b.b.n.t.z0.o.a.matcher(child).find())
            throw new e_2("Invalid key: " + child);
        return new n(a, b, child, startAt, limitToLast);
    }

    /** startAt */
    public n j(double value) {
        if (startAt != null) throw new IllegalArgumentException("Query.startAt: Starting point was already set");
        return new n(a, b, orderBy, value, limitToLast);
    }

    /** limitToLast */
    public n e(int limit) {
        if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
        return new n(a, b, orderBy, startAt, limit);
    }

    /** addListenerForSingleValueEvent */
    public void b(com.google.firebase.database.ValueEventListener listener) {
        a.add(new d.b.b.n.t.b_2(a, listener, this, true));
    }

    /** addValueEventListener */
    public com.google.firebase.database.ValueEventListener c(com.google.firebase.database.ValueEventListener listener) {
        a.add(new d.b.b.n.t.b_2(a, listener, this, false));
        return listener;
    }

    /** removeEventListener (value) */
    public void h(com.google.firebase.database.ValueEventListener listener) {
        a.remove(listener, b);
    }

    /** addEventRegistration (child listener) */
    public void a(d.b.b.n.t.b_2 registration) {
        a.add(registration);
    }

    /** removeEventListener (child) */
    public void g(a_2 listener) {
        a.remove(listener, b);
    }

    /** the query spec */
    public n d() {
        return this;
    }
}
