// Stand-in for Firebase Database NamedNode: one child, its key and value.
package d.b.b.n.v;

public class m {
    public final b_2 a;
    public final n b;

    public m(b_2 key, n node) {
        a = key;
        b = node;
    }
}
