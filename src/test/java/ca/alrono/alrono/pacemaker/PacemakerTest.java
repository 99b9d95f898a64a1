/*
 * Tests the pacemaker's scheduling. The first test starts the app, then checks that the 4-day
 * interval is saved and the boot receiver is enabled. It then checks the repeating alarm that boot
 * sets up and the two heartbeat broadcasts that one beat sends. The second test checks that
 * intervals under one day schedule nothing, and that longer ones set the interval and the wake-up
 * type that the preferences ask for.
 */
package ca.alrono.alrono.pacemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import app.AppTests;
import ca.mattawa.info.R;

@RunWith(RobolectricTestRunner.class)
public class PacemakerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /**
     * The preferences file that holds the keys "PacemakerIntervalKey" and "PacemakerWakeupKey",
     * which the launcher reads.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.pref_store_key), Context.MODE_PRIVATE);
    }

    @Test
    public void startSavesIntervalAndBootSchedulesHeartbeats() {
        AppTests.start();
        assertEquals(4f, prefs().getFloat("PacemakerIntervalKey", 0f), 0f);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, PacemakerLaucher.class)));

        // Clears any alarm that app start may have set, so the next assertion sees only the one
        // the boot broadcast schedules.
        shadowOf(alarms).getScheduledAlarms().clear();
        new PacemakerLaucher().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(4 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Without "PacemakerWakeupKey" set, the alarm does not wake the device.
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        assertEquals(PaceMaker.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Drops earlier broadcasts so that exactly the two heartbeats remain to count.
        shadowOf(app).clearBroadcastIntents();
        new PaceMaker().onReceive(app, new Intent());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.google.android.intent.action.GTALK_HEARTBEAT", sent.get(0).getAction());
        assertEquals("com.google.android.intent.action.MCS_HEARTBEAT", sent.get(1).getAction());
        assertEquals(2, sent.size());
    }

    @Test
    public void launcherSchedulesOnlyFromOneDay() {
        // Each test starts with fresh preferences, so this first call runs with no interval saved
        // at all.
        new PacemakerLaucher().onReceive(app, new Intent());
        prefs().edit().putFloat("PacemakerIntervalKey", 0.5f).commit();
        new PacemakerLaucher().onReceive(app, new Intent());
        // Neither the unset interval nor 0.5 days led to an alarm being scheduled.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        prefs().edit().putFloat("PacemakerIntervalKey", 1.5f).putBoolean("PacemakerWakeupKey", true).commit();
        new PacemakerLaucher().onReceive(app, new Intent());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // 1.5 days gives 1.5 × 86,400,000 = 129,600,000 ms; the cast truncates any fraction.
        assertEquals((long) (1.5 * AlarmManager.INTERVAL_DAY), alarm.getIntervalMs());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
    }
}
