package app.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;

import ca.mattawa.info.R;

import java.util.ArrayList;

public class MainApplication extends Application
{
    public b.r.a.a_2 localBroadcastManager;
    public static MainApplication instance = null;

    /**
     * Returns false for a null receiver and true otherwise. intentFilter must not be null. One
     * record is shared by the per-receiver list and every action list. Registering the same
     * receiver again adds another record.
     */
    public static boolean registerLocalReceiver(BroadcastReceiver broadcastReceiver,
            IntentFilter intentFilter)
    {
        if (broadcastReceiver != null)
        {
            b.r.a.a_2.c_2 receiver;
            b.r.a.a_2 localBroadcastManager = instance.localBroadcastManager;
            // Both maps are changed under the same lock that unregisterLocalReceiver uses, so they
            // stay consistent with each other.
            synchronized (localBroadcastManager.b) {

                receiver = new b.r.a.a_2.c_2(intentFilter, broadcastReceiver);
                ArrayList<b.r.a.a_2.c_2> filterSet =
                        localBroadcastManager.b.get(broadcastReceiver);
                if (filterSet == null) {
                    filterSet = new ArrayList(1);
                    localBroadcastManager.b.put(broadcastReceiver, filterSet);
                }
                filterSet.add(receiver);
                for (int i = 0; i < intentFilter.countActions(); i++)
                {
                    String action = intentFilter.getAction(i);
                    ArrayList<b.r.a.a_2.c_2> entries = localBroadcastManager.c.get(action);
                    if (entries == null)
                    {
                        entries = new ArrayList(1);
                        localBroadcastManager.c.put(action, entries);
                    }
                    entries.add(receiver);
                }
            }
            return true;

        }
        return false;
    }

    /**
     * Returns true for any non-null receiver, even one that was never registered.
     */
    public static boolean unregisterLocalReceiver(BroadcastReceiver receiver)
    {
        if (receiver == null)
        {
            return false;
        }
        b.r.a.a_2 localBroadcastManager = instance.localBroadcastManager;
        synchronized (localBroadcastManager.b)
        {
            ArrayList remove = (ArrayList) localBroadcastManager.b.remove(receiver);
            if (remove != null)
            {
                for (int i = remove.size() - 1; i >= 0; i--)
                {
                    b.r.a.a_2.c_2 record = (b.r.a.a_2.c_2) remove.get(i);
                    // Each record is flagged as well as removed.
                    record.d = true;
                    for (int actionIndex = 0; actionIndex < record.a.countActions(); actionIndex++)
                    {
                        String action = record.a.getAction(actionIndex);
                        ArrayList arrayList = (ArrayList) localBroadcastManager.c.get(action);
                        if (arrayList != null)
                        {
                            // Walks backward so removing by index does not skip the entry that
                            // shifts into the freed slot.
                            for (int size = arrayList.size() - 1; size >= 0; size--)
                            {
                                b.r.a.a_2.c_2 entry = (b.r.a.a_2.c_2) arrayList.get(size);
                                // Matches by identity, so every record for this receiver is
                                // dropped from the action list.
                                if (entry.b == receiver)
                                {
                                    entry.d = true;
                                    arrayList.remove(size);
                                }
                            }
                            // Drops the action key once no receivers remain for it.
                            if (arrayList.size() <= 0)
                            {
                                localBroadcastManager.c.remove(action);
                            }
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * Throws NullPointerException if instance has not been set.
     */
    public static Context getAppContext()
    {
        return instance.getApplicationContext();
    }

    public static SharedPreferences getPreferences()
    {
        Context context = getAppContext();
        if (context == null)
        {
            return null;
        }
        // The file name comes from a string resource.
        return context.getSharedPreferences(context.getString(
                R.string.pref_store_key), Context.MODE_PRIVATE);
    }

    public static Resources getAppResources()
    {
        return instance.getApplicationContext().getResources();
    }

    public static ContentResolver getAppContentResolver()
    {
        return instance.getContentResolver();
    }

    @Override
    public void attachBaseContext(Context context)
    {
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }
}
