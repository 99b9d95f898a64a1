// Stand-in for the iterator over DataSnapshot's children: one child snapshot each, in key order.
package d.b.b.n;

import d.b.b.n.v.m;

import java.util.Iterator;

public class b_2$a implements Iterator<com.google.firebase.database.DataSnapshot> {
    public final b_2 a;

    public b_2$a(b_2 children) {
        a = children;
    }

    @Override
    public boolean hasNext() {
        return a.b.hasNext();
    }

    @Override
    public com.google.firebase.database.DataSnapshot next() {
        m child = a.b.next();
        return new com.google.firebase.database.DataSnapshot(a.a.query.k(child.a.c), child.b);
    }
}
