// Stand-in for the Maps internal wrapper of a camera idle listener (the listener has no callback to keep).
package d.b.a.b.j;

public class i {
    public i(a_2.a_3 listener) {
    }
}
