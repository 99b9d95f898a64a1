// Stand-in for the Play services object wrapper; here it wraps a camera update.
package d.b.a.b.f;

public class b_2 {
    public final Object a;

    public b_2(Object wrapped) {
        a = wrapped;
    }
}
