// Stand-in for FirebaseDatabase: one in-memory database, seeded from system property db.seed.
package d.b.b.n;

import d.b.b.n.t.m;
import d.b.b.n.t.o;

public class j {
    private static j instance;
    private final o repo = new o(System.getProperty("db.seed"));

    public static synchronized j b() {
        if (instance == null) instance = new j();
        return instance;
    }

    /** getReference */
    public g c() {
        return new g(repo, new m(""));
    }

    /** getReference(path) */
    public g d(String path) {
        return c().k(path);
    }
}
