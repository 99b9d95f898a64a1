// Stand-in for FirebaseCrashlytics: log lines and the collection flag are kept in a (nothing is sent).
package d.b.b.m;

import d.b.b.m.f.g.x;

public class e_2 {
    private static e_2 instance;
    public final x a;

    private e_2(x core) {
        a = core;
    }

    public static synchronized e_2 a() {
        if (instance == null) instance = new e_2(new x(com.google.firebase.FirebaseApp.getInstance()));
        return instance;
    }

    /** log */
    public void b(String message) {
        a.log(message);
    }
}
