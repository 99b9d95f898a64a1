// Stand-in for AndroidX LocalBroadcastManager: the real-named type; the work is in its obfuscated form b.r.a.a_2.
package androidx.localbroadcastmanager.content;

import android.content.Intent;

public abstract class LocalBroadcastManager {
    /** Sends an intent to the matching local receivers; true when any matched. */
    public abstract boolean a(Intent intent);
}
