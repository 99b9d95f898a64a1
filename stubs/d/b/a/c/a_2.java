// Stand-in for two obfuscated helpers sharing one name: the database's node builder (b) and the
// app-update component holder (a, B).
package d.b.a.c;

public class a_2 {
    public static d.b.a.d.a.a.u a;

    /** Builds a tree node from a plain value; priorities are accepted but not used for ordering. */
    public static d.b.b.n.v.n b(Object value, d.b.b.n.v.n priority) {
        return new d.b.b.n.v.n(d.b.b.n.v.n.tree(value));
    }

    public static <T> void B(T instance, Class<T> type) {
        if (instance == null) throw new IllegalStateException(type.getCanonicalName() + " must be set");
    }
}
