// Stand-in for Crashlytics DataCollectionArbiter: the collection flag, kept in preferences.
package d.b.b.m.f.g;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.TaskCompletionSource;

public class d0 {
    public final SharedPreferences a;
    public final d.b.b.c_2 b;
    /** guards d_5 and e */
    public final Object c = new Object();
    /** completes while collection is enabled */
    public TaskCompletionSource<Void> d_5 = new TaskCompletionSource<>();
    public boolean e;
    /** true while the flag still comes from the manifest */
    public boolean f = true;
    /** the explicit flag, null when unset */
    public Boolean g;

    public d0(d.b.b.c_2 app) {
        b = app;
        a = app.a.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE);
        g = a(app.a);
        e = b();
        if (e) d_5.trySetResult(null);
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
