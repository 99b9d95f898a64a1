// Stand-in for the Maps OnMapReadyCallback.
package d.b.a.b.j;

public interface c_2 {
    void g(a_2 map);
}
