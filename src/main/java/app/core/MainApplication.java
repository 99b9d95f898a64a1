/*
 * Application subclass that exposes static accessors for the context, preferences, resources and
 * content resolver through the static instance. It also has helpers that register and unregister
 * receivers by editing the LocalBroadcastManager's mReceivers and mActions maps directly, under
 * the mReceivers lock. mReceivers maps each receiver to its records, and mActions maps each action
 * to the records listening for it; both helpers keep the two maps in step. Every static accessor
 * dereferences instance, so it must be assigned before any of them runs.
 */
package app.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager.ReceiverRecord;

import ca.mattawa.info.R;

import java.util.ArrayList;

public class MainApplication extends Application
{
    public LocalBroadcastManager localBroadcastManager;
    public static MainApplication instance = null;

    /**
     * Returns false for a null receiver and true otherwise; intentFilter must be non-null whenever
     * the receiver is. Registering a receiver twice adds a second record rather than replacing the
     * first. Example: a filter with actions "A" and "B" adds one record to the receiver's list and
     * that same record object to the "A" and "B" lists.
     */
    public static boolean registerLocalReceiver(BroadcastReceiver broadcastReceiver,
            IntentFilter intentFilter)
    {
        if (broadcastReceiver != null)
        {
            ReceiverRecord receiver;
            LocalBroadcastManager localBroadcastManager = instance.localBroadcastManager;
            // The mReceivers map itself is the monitor, so these edits are serialized with any
            // other code that synchronizes on it.
            synchronized (localBroadcastManager.mReceivers) {

                receiver = new ReceiverRecord(intentFilter, broadcastReceiver);
                ArrayList<ReceiverRecord> filterSet =
                        localBroadcastManager.mReceivers.get(broadcastReceiver);
                if (filterSet == null) {
                    filterSet = new ArrayList<>(1);
                    localBroadcastManager.mReceivers.put(broadcastReceiver, filterSet);
                }
                filterSet.add(receiver);
                for (int i = 0; i < intentFilter.countActions(); i++)
                {
                    String action = intentFilter.getAction(i);
                    ArrayList<ReceiverRecord> entries = localBroadcastManager.mActions.get(action);
                    if (entries == null)
                    {
                        entries = new ArrayList<>(1);
                        localBroadcastManager.mActions.put(action, entries);
                    }
                    entries.add(receiver);
                }
            }
            return true;

        }
        return false;
    }

    /**
     * Returns false only for a null receiver; a receiver that was never registered still returns
     * true with nothing changed.
     */
    public static boolean unregisterLocalReceiver(BroadcastReceiver receiver)
    {
        if (receiver == null)
        {
            return false;
        }
        LocalBroadcastManager localBroadcastManager = instance.localBroadcastManager;
        synchronized (localBroadcastManager.mReceivers)
        {
            ArrayList<ReceiverRecord> records = localBroadcastManager.mReceivers.remove(receiver);
            if (records != null)
            {
                // Each removed record is marked dead, along with every matching entry in the
                // action lists that record's filter names.
                for (int i = records.size() - 1; i >= 0; i--)
                {
                    ReceiverRecord record = records.get(i);
                    record.dead = true;
                    for (int actionIndex = 0; actionIndex < record.filter.countActions(); actionIndex++)
                    {
                        String action = record.filter.getAction(actionIndex);
                        ArrayList<ReceiverRecord> entries = localBroadcastManager.mActions.get(action);
                        if (entries != null)
                        {
                            // Walks backwards so that entries.remove(j) does not shift an
                            // unvisited element into slot j.
                            for (int j = entries.size() - 1; j >= 0; j--)
                            {
                                ReceiverRecord entry = entries.get(j);
                                if (entry.receiver == receiver)
                                {
                                    entry.dead = true;
                                    entries.remove(j);
                                }
                            }
                            // An action left with no listeners is dropped from mActions rather
                            // than kept as an empty list.
                            if (entries.size() <= 0)
                            {
                                localBroadcastManager.mActions.remove(action);
                            }
                        }
                    }
                }
            }
            return true;
        }
    }

    public static Context getAppContext()
    {
        return instance.getApplicationContext();
    }

    /**
     * Returns null only when getApplicationContext returns null; otherwise every caller gets the
     * same private-mode preferences file.
     */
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
