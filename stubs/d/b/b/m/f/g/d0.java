// Stand-in for Crashlytics DataCollectionArbiter: the collection flag, kept in preferences.
package d.b.b.m.f.g;

import android.content.Context;
import android.content.SharedPreferences;

import d.b.a.b.n.k;

public class d0 {
    public final SharedPreferences a;
    public final com.google.firebase.FirebaseApp b;
    /** guards d_5 and e */
    public final Object c = new Object();
    /** completes while collection is enabled */
    public k<Void> d_5 = new k<>();
    public boolean e;
    /** true while the flag still comes from the manifest */
    public boolean f = true;
    /** the explicit flag, null when unset */
    public Boolean g;

    public d0(com.google.firebase.FirebaseApp app) {
        b = app;
        a = app.applicationContext.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE);
        g = a(app.applicationContext);
        e = b();
        if (e) d_5.b(null);
    }

    /** the stored flag, or null when none is stored */
    public Boolean a(Context context) {
        return a.contains("firebase_crashlytics_collection_enabled")
                ? a.getBoolean("firebase_crashlytics_collection_enabled", true) : null;
    }

    /** isAutomaticDataCollectionEnabled: the flag, enabled when unset */
    public synchronized boolean b() {
        return g == null || g;
    }
}
