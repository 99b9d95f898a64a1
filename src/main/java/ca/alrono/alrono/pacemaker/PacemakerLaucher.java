/*
 * Runs on each broadcast it is registered for. It reads the pacemaker interval and wake flag from
 * the app's private preferences and passes them to AppHelpers.schedulePaceMaker, but only when the
 * interval is at least one day.
 */
package ca.alrono.alrono.pacemaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;


import app.schedule.IntervalConfig;

import ca.mattawa.info.R;

import app.util.AppHelpers;
import app.util.StringUtil;

public class PacemakerLaucher extends BroadcastReceiver {

    public static final int DEFAULT_FLAGS = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("PacemakerLauncher", "Started");

        SharedPreferences prefs = context.getSharedPreferences(
            context.getString(R.string.pref_store_key),
            Context.MODE_PRIVATE
        );
        // The value defaults to 0. Anything below 1, such as a missing value, 0 or 0.5, leaves
        // config null, so nothing is scheduled. A stored 2.0 with no wake flag yields
        // IntervalConfig(2.0, false).
        float days = prefs.getFloat("PacemakerIntervalKey", 0f);
        IntervalConfig config = null;
        if (days >= 1) {
            boolean wake = prefs.getBoolean("PacemakerWakeupKey", false);
            config = new IntervalConfig(days, wake);
        }

        if (config != null) {
            Log.i("PacemakerLauncher", StringUtil.startBuilder("Scheduling PaceMaker: ")
                .append(config.intervalDays).append("min interval ").toString());
            AppHelpers.schedulePaceMaker(context, config);
        }
    }
}
