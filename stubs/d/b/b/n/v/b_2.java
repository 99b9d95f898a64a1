// Stand-in for Firebase Database ChildKey.
package d.b.b.n.v;

public class b_2 {
    public final String c;

    private b_2(String key) {
        c = key;
    }

    public static b_2 h(String key) {
        return new b_2(key);
    }
}
