// Stand-in for Firebase DatabaseReference: a location in the tree.
package d.b.b.n;

import d.b.b.n.t.m;
import d.b.b.n.t.o;

public class g extends n {
    /** CompletionListener: error is null on success. */
    public interface a_2 {
        void a(com.google.firebase.database.DatabaseError error, g ref);
    }

    public g(o repo, m path) {
        super(repo, path, null, null, 0);
    }

    /** child */
    public g k(String path) {
        if (d.b.b.n.t.z0.o.a.matcher(path).find()) throw new e_2("Invalid path: " + path);
        return new g(a, new m(b + "/" + path));
    }
}
