// Stand-in for the database's node builder (b).
package d.b.a.c;

public class a_2 {
    /** Builds a tree node from a plain value; priorities are accepted but not used for ordering. */
    public static d.b.b.n.v.n b(Object value, d.b.b.n.v.n priority) {
        return new d.b.b.n.v.n(d.b.b.n.v.n.tree(value));
    }
}
