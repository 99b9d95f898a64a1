/*
 * Robolectric tests of the in-app update flow as NotificationScreen shows it. launch calls
 * setUpdate(0, UNKNOWN) before building the activity and lets the app settle. offer switches the
 * update manager to a new install status and brings the activity back to the front. Each test then
 * reads the shown texts, the toasts, the UpdateLastChecked preference and the manager held by
 * UpdateChecker.instance.
 */
package app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.InstallStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.AppTests;
import app.core.MainApplication;
import ca.alrono.alrono.NotificationScreen;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private static ActivityController<NotificationScreen> launch() {
        // The update state is set before setup(), because setup() runs create, start and resume,
        // and those calls already see it.
        AppUpdateManager.setUpdate(0, InstallStatus.UNKNOWN);
        ActivityController<NotificationScreen> app = Robolectric.buildActivity(NotificationScreen.class).setup();
        AppTests.settle();
        return app;
    }

    /** The store offers an update that ends in outcome, and the app comes back to the front. */
    private static void offer(ActivityController<NotificationScreen> app, int outcome) {
        AppUpdateManager.setUpdate(7, outcome);
        // The full pause-to-resume cycle stands for leaving the app and returning, so the start
        // and resume logic meets the newly offered state.
        app.pause().stop().restart().start().resume();
        AppTests.settle();
    }

    /**
     * This does a depth-first search for the first Button whose text is exactly Restart and
     * returns null if there is none. A missing button therefore fails the test as a
     * NullPointerException at the click.
     */
    private static Button restartAction(View root) {
        if (root instanceof Button && "Restart".contentEquals(((Button) root).getText())) return (Button) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = restartAction(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void downloadedUpdateOffersRestart() {
        ActivityController<NotificationScreen> app = launch();
        View root = app.get().getWindow().getDecorView();
        assertFalse(AppTests.texts(root).contains("An update has been downloaded."));
        assertEquals(0, ShadowToast.shownToastCount());

        // This clears the last-check time so the offer below is made with no stored check time.
        MainApplication.getPreferences().edit().remove("UpdateLastChecked").commit();
        offer(app, InstallStatus.DOWNLOADED);
        assertTrue(AppTests.texts(root).contains("An update has been downloaded."));
        restartAction(root).performClick();
        // One click on Restart must reach the manager held by UpdateChecker.instance exactly once.
        assertEquals(1, UpdateChecker.instance.appUpdateManager.completeCount);
        assertFalse(AppTests.texts(root).contains("An update has been downloaded."));
    }

    @Test
    public void failedUpdateRetriesNextStartAndCancelledDoesNot() {
        ActivityController<NotificationScreen> app = launch();
        MainApplication.getPreferences().edit().remove("UpdateLastChecked").commit();
        offer(app, InstallStatus.FAILED);
        assertEquals("The update failed.", ShadowToast.getTextOfLatestToast());
        // After a failure the key stays absent, so the next start checks again. After a cancel,
        // below, the key is written.
        assertFalse(MainApplication.getPreferences().contains("UpdateLastChecked"));

        offer(app, InstallStatus.CANCELED);
        assertEquals("Update cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(MainApplication.getPreferences().contains("UpdateLastChecked"));
        // No listeners may stay registered on the manager once the flow ends in a cancel.
        assertTrue(UpdateChecker.instance.appUpdateManager.listeners.isEmpty());
    }
}
