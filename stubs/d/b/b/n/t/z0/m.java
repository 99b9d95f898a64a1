// Stand-in for the completion listener that completes a write's task.
package d.b.b.n.t.z0;

import d.b.a.b.n.k;

public class m implements d.b.b.n.g.a_2 {
    public final k<Void> a;

    public m(k<Void> source) {
        a = source;
    }

    @Override
    public void a(com.google.firebase.database.DatabaseError error, d.b.b.n.g ref) {
        if (error == null) a.b(null);
        else a.c(new d.b.b.n.e_2(error.getMessage()));
    }
}
