// Stand-in for the Maps Marker: a handle on a marker `a` of the map stand-in.
package d.b.a.b.j.f;

import d.b.a.b.h.g.g;

public class b_2 {
    public final g a;

    public b_2(g marker) {
        a = marker;
    }

    /** Shows or hides the marker. */
    public void a(boolean visible) {
        a.visible = visible;
    }
}
