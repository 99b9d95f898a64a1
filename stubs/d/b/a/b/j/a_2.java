// Stand-in for the Maps GoogleMap: a handle on the map stand-in `a`.
package d.b.a.b.j;

import d.b.a.b.j.e.m;

public class a_2 {
    public final m a;

    public a_2(m map) {
        a = map;
    }

    /** Camera idle listener. */
    public interface a_3 {
    }
}
