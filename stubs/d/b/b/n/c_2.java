// Stand-in for Firebase DataSnapshot (obfuscated name): a location and its value.
package d.b.b.n;

import d.b.b.n.v.i;
import d.b.b.n.v.n;

public class c_2 {
    public final i a;
    public final g b;

    public c_2(g ref, n node) {
        b = ref;
        a = new i(node);
    }

    /** getValue: plain Map, List, String, Long, Double or Boolean; null when empty. */
    public Object a() {
        return a.c.getValue();
    }

    /** getKey */
    public String b() {
        d.b.b.n.v.b_2 key = b.b.E();
        return key == null ? null : key.c;
    }
}
