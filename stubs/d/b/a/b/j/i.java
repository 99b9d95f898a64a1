// Stand-in for the Maps internal wrapper of a camera idle listener.
package d.b.a.b.j;

public class i {
    public final a_2.a_3 a;

    public i(a_2.a_3 listener) {
        a = listener;
    }
}
