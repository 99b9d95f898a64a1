// Stand-in for the database's set-value operation, run through the repo.
package d.b.b.n;

import d.b.b.n.v.n;

public class f_2 implements Runnable {
    public final g a;
    public final n b;
    public final d.b.b.n.t.z0.f_2<?, ?> c;

    public f_2(g ref, n node, d.b.b.n.t.z0.f_2<?, ?> completion) {
        a = ref;
        b = node;
        c = completion;
    }

    @Override
    public void run() {
        a.a.write(a, b, c);
    }
}
