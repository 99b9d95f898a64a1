// Stand-in for AndroidX LocalBroadcastManager: in-process broadcasts delivered on the main thread.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class LocalBroadcastManager {
    /** Guards the creation of the shared instance mInstance. */
    public static final Object mLock = new Object();
    public static LocalBroadcastManager mInstance;

    public final Context mAppContext;
    /** Records per receiver; also the lock for both maps. */
    public final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> mReceivers = new HashMap<>();
    /** Records per action. */
    public final HashMap<String, ArrayList<ReceiverRecord>> mActions = new HashMap<>();
    final Handler mHandler;

    public LocalBroadcastManager(Context context) {
        mAppContext = context;
        mHandler = new Handler(context.getMainLooper());
    }

    /** One registration; dead once unregistered. */
    public static final class ReceiverRecord {
        public final IntentFilter filter;
        public final BroadcastReceiver receiver;
        public boolean broadcasting;
        public boolean dead;

        public ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }
    }

    /** Sends an intent to the matching local receivers; true when any matched. */
    public boolean sendBroadcast(final Intent intent) {
        final ArrayList<ReceiverRecord> targets = new ArrayList<>();
        synchronized (mReceivers) {
            ArrayList<ReceiverRecord> entries = mActions.get(intent.getAction());
            if (entries == null) return false;
            String type = intent.resolveTypeIfNeeded(mAppContext.getContentResolver());
            Set<String> categories = intent.getCategories();
            for (ReceiverRecord record : entries) {
                // broadcasting marks a record already taken for this intent (one receiver may be
                // listed twice)
                if (record.broadcasting) continue;
                if (record.filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                        categories, "LocalBroadcastManager") >= 0) {
                    record.broadcasting = true;
                    targets.add(record);
                }
            }
            for (ReceiverRecord record : targets) record.broadcasting = false;
        }
        if (targets.isEmpty()) return false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ReceiverRecord record : targets) {
                    if (!record.dead) record.receiver.onReceive(mAppContext, intent);
                }
            }
        });
        return true;
    }
}
