// Stand-in for the Maps internal wrapper of an OnMapReadyCallback.
package d.b.a.b.j;

public class h {
    public final c_2 a;

    public h(c_2 callback) {
        a = callback;
    }

    public void b(a_2 map) {
        a.g(map);
    }
}
