package ca.alrono.alrono.pacemaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Each trigger sends the same two heartbeat broadcasts and keeps no state between calls.
 */
public class PaceMaker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("PaceMaker", "Triggered");

        Intent i1 = new Intent("com.google.android.intent.action.GTALK_HEARTBEAT");
        Intent i2 = new Intent("com.google.android.intent.action.MCS_HEARTBEAT");
        context.sendBroadcast(i1);
        context.sendBroadcast(i2);
    }
}
