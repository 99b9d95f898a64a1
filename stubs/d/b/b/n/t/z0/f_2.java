// Stand-in for Firebase Database's Pair: a task and a completion listener.
package d.b.b.n.t.z0;

public class f_2<A, B> {
    public final A a;
    public final B b;

    public f_2(A first, B second) {
        a = first;
        b = second;
    }
}
