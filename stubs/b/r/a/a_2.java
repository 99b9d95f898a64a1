// Stand-in for AndroidX LocalBroadcastManager (obfuscated b.r.a.a_2): in-process broadcasts delivered on the main thread.
package b.r.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class a_2 extends LocalBroadcastManager {
    /** Guards the creation of the shared instance g. */
    public static final Object f = new Object();
    public static a_2 g;

    public final Context a;
    /** Records per receiver; also the lock for both maps. */
    public final HashMap<BroadcastReceiver, ArrayList<c_2>> b = new HashMap<>();
    /** Records per action. */
    public final HashMap<String, ArrayList<c_2>> c = new HashMap<>();
    final Handler handler;

    public a_2(Context context) {
        a = context;
        handler = new Handler(context.getMainLooper());
    }

    /** One registration: the filter a, the receiver b, d once unregistered. */
    public static final class c_2 {
        public final IntentFilter a;
        public final BroadcastReceiver b;
        public boolean c;
        public boolean d;

        public c_2(IntentFilter filter, BroadcastReceiver receiver) {
            a = filter;
            b = receiver;
        }
    }

    @Override
    public boolean a(final Intent intent) {
        final ArrayList<c_2> targets = new ArrayList<>();
        synchronized (b) {
            ArrayList<c_2> entries = c.get(intent.getAction());
            if (entries == null) return false;
            String type = intent.resolveTypeIfNeeded(a.getContentResolver());
            Set<String> categories = intent.getCategories();
            for (c_2 record : entries) {
                // c marks a record already taken for this intent (one receiver may be listed twice)
                if (record.c) continue;
                if (record.a.match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                        categories, "LocalBroadcastManager") >= 0) {
                    record.c = true;
                    targets.add(record);
                }
            }
            for (c_2 record : targets) record.c = false;
        }
        if (targets.isEmpty()) return false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (c_2 record : targets) {
                    if (!record.d) record.b.onReceive(a, intent);
                }
            }
        });
        return true;
    }
}
