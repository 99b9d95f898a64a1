// Stand-in for DataSnapshot's children iterable.
package d.b.b.n;

import d.b.b.n.v.m;

import java.util.Iterator;

public class b_2 {
    public final com.google.firebase.database.DataSnapshot a;
    public final Iterator<m> b;

    public b_2(com.google.firebase.database.DataSnapshot snapshot, Iterator<m> children) {
        a = snapshot;
        b = children;
    }
}
