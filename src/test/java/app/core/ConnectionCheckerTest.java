/*
 * Checks how the periodic connection check follows the main screen's lifecycle and what it
 * broadcasts. A task is scheduled while the screen is resumed and cleared on pause. Running the
 * checker by hand after that shows that a "ConnectionRetry" intent is sent only when the connected
 * state changes or when a topic retry is pending. The home fragment's error label follows the
 * broadcast state.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.AppTests;
import app.alerts.ui.HomeFragment;
import ca.alrono.alrono.NotificationScreen;

@RunWith(RobolectricTestRunner.class)
public class ConnectionCheckerTest {

    @Test
    public void checksWhileResumedAndHomeShowsTheConnectionState() {
        // Collects every "ConnectionRetry" broadcast so their count and extras can be checked.
        List<Intent> got = AppTests.record("ConnectionRetry");
        ActivityController<NotificationScreen> controller =
                Robolectric.buildActivity(NotificationScreen.class).setup();
        AppTests.settle();
        TextView label = ((HomeFragment) controller.get().currentFragment).errorLabel;
        AppModel model = AppModel.instance;
        // Setup resumes the activity, and a resumed screen has a scheduled check.
        assertNotNull(model.scheduledTask);

        // Waits for the first scheduled check, which reports a connected state and leaves the
        // label empty.
        AppTests.settleUntil(() -> !got.isEmpty());
        assertEquals(1, got.size());
        assertTrue(got.get(0).getBooleanExtra("CR_NowConnected", false));
        assertEquals("", label.getText().toString());
        controller.pause();
        // Pausing removes the scheduled task, so from here only the manual run() calls below
        // produce checks.
        assertNull(model.scheduledTask);
        AppTests.settle();

        ConnectivityManager cm = (ConnectivityManager)
                MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Having no active network makes the next check see a disconnected device.
        shadowOf(cm).setActiveNetworkInfo(null);
        model.connectionChecker.run();
        // Two runs with the same state give one broadcast in total: got grows from 1 to 2, not 3.
        model.connectionChecker.run();
        AppTests.settle();
        assertEquals(2, got.size());
        assertFalse(got.get(1).getBooleanExtra("CR_NowConnected", true));
        assertEquals("No internet connection. Showing saved alerts.", label.getText().toString());

        shadowOf(cm).setActiveNetworkInfo(network);
        model.connectionChecker.run();
        // Restoring the network gives broadcast 3; the repeated run adds nothing.
        model.connectionChecker.run();
        // A pending topic retry forces broadcast 4 even though the state is unchanged, and it
        // carries CR_RetryTopics.
        model.retryTopics = true;
        model.connectionChecker.run();
        AppTests.settle();
        assertEquals(4, got.size());
        assertTrue(got.get(3).getBooleanExtra("CR_RetryTopics", false));
        assertEquals("", label.getText().toString());
        // Resuming schedules the check again.
        controller.resume();
        assertNotNull(model.scheduledTask);
    }
}
