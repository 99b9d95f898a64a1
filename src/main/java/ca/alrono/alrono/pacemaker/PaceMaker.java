/*
 * Logs each broadcast it receives and answers by sending two implicit broadcasts with the GTALK
 * and MCS heartbeat actions; it ignores the incoming intent and keeps no state.
 */
package ca.alrono.alrono.pacemaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PaceMaker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("PaceMaker", "Triggered");

        context.sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
        context.sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));
    }
}
