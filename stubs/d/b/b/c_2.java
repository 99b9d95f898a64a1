// Stand-in for FirebaseApp: the application context (a) and its options (c).
package d.b.b;

import android.content.Context;

public class c_2 {
    private static c_2 instance;
    public final Context a;
    public final h c;

    private c_2(Context context) {
        a = context;
        c = new h(context);
    }

    /** getInstance: the app of the running application. */
    public static synchronized c_2 b() {
        if (instance == null) {
            Context context = android.app.ActivityThread.currentApplication();
            if (context == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
            instance = new c_2(context);
        }
        return instance;
    }

    /** checkNotDeleted: this app is never deleted. */
    public void a() {
    }
}
