/*
 * Tests that drive the report panel the way a user does: open it on the main screen, pick a
 * category, fill the fields, press send and answer the dialogs that follow, then read what was
 * written under Clients/mattawa/reports in the Firebase database. The helpers open(), send(),
 * answer() and reports() are shared by the three tests, and reports() is also reused by
 * ReportPictureTest. Each step that posts work ends with AppTests.settle() so that queued
 * callbacks and listeners run before anything is checked.
 */
package app.alerts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.AppTests;
import app.alerts.ui2.PanelType;
import app.core.AppModel;
import ca.alrono.alrono.NotificationScreen;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {

    /**
     * Starts the main screen, shows the report panel and returns it as the current fragment. The
     * last location is cleared afterwards so the confirm title does not depend on a fix left by an
     * earlier step.
     */
    static ReportFragment open() {
        NotificationScreen screen = AppTests.start();
        screen.showPanel(PanelType.REPORT);
        AppTests.settle();
        AppModel.instance.locationHelper.lastLocation = null;
        return (ReportFragment) screen.currentFragment;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> reports() {
        // A one-slot array, because the anonymous listener can only write to an effectively final
        // local.
        Object[] got = new Object[1];
        FirebaseDatabase.getInstance().getReference("Clients/mattawa/reports").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onCancelled(DatabaseError error) {
            }

            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot.getValue();
            }
        });
        // The single-value listener only fires once queued work runs, so without settling the
        // result would still be null.
        AppTests.settle();
        return (Map<String, Map<String, Object>>) got[0];
    }

    /**
     * Fills both fields, presses send and returns the dialog that the press opened, whether a
     * confirm or a duplicate warning.
     */
    static AlertDialog send(ReportFragment f, String entry, String contact) {
        f.entryField.setText(entry);
        f.contactField.setText(contact);
        f.sendButton.performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks the dialog button, such as DialogInterface.BUTTON_POSITIVE, then settles so any write
     * or toast it starts has finished.
     */
    static void answer(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        AppTests.settle();
    }

    @Test
    public void reportIsConfirmedWrittenAndDuplicateWarned() {
        ReportFragment f = open();
        // Labels come back one per line, so child 1 is "Parks" and gives the category "parks"
        // below.
        assertEquals("Roads and sidewalks\nParks\nOther\n", AppTests.texts(f.picker));
        ((RadioButton) f.picker.getChildAt(1)).performClick();

        AlertDialog confirm = send(f, " Broken swing ", "555-0101");
        assertEquals("Send this report?", shadowOf(confirm).getTitle().toString());
        answer(confirm, DialogInterface.BUTTON_POSITIVE);

        Map<String, Map<String, Object>> written = reports();
        assertEquals(1, written.size());
        String key = written.keySet().iterator().next();
        // Only one report exists, so the single generated key can be read; it is 20 characters
        // long.
        assertEquals(20, key.length());
        Map<String, Object> report = written.get(key);
        assertEquals("parks", report.get("cat"));
        // The leading and trailing spaces typed in " Broken swing " are trimmed before the write.
        assertEquals("Broken swing", report.get("desc"));
        assertEquals("555-0101", report.get("con"));
        // "ut" holds Unix seconds; a 5 second tolerance covers the time the test itself takes.
        assertEquals(System.currentTimeMillis() / 1000, ((Number) report.get("ut")).longValue(), 5);
        assertEquals("Report sent. Thank you!", ShadowToast.getTextOfLatestToast());
        assertEquals("", f.entryField.getText().toString());

        // Differs from the first entry only in case, yet it is still treated as the same report
        // and a warning is shown instead of the confirm.
        AlertDialog warning = send(f, "broken SWING", "555-0101");
        assertEquals("This report was already sent. Send it again?", shadowOf(warning).getTitle().toString());
        answer(warning, DialogInterface.BUTTON_NEGATIVE);
        // Declining the warning leaves the send button usable, and nothing new is written.
        assertTrue(f.sendButton.isEnabled());
        assertEquals(1, reports().size());

        // Accepting the warning opens a further dialog, and its positive button writes a second
        // report.
        answer(send(f, "broken SWING", "555-0101"), DialogInterface.BUTTON_POSITIVE);
        answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, reports().size());
    }

    @Test
    public void confirmTitleFollowsTheLastLocation() {
        ReportFragment f = open();
        Location fix = new Location("gps");
        fix.setLatitude(46.31);
        fix.setLongitude(-78.70);
        // The test holds the same Location object as the model, so changing its longitude later
        // also changes the fix the fragment reads.
        AppModel.instance.locationHelper.lastLocation = fix;
        assertEquals("Send this report with your location?",
                shadowOf(send(f, "Tree down", "")).getTitle().toString());
        // Moving from -78.70 to -79.20 gives a different, warning title.
        fix.setLongitude(-79.20);
        assertTrue(shadowOf(send(f, "Tree down", "")).getTitle().toString().startsWith("You seem to be outside"));
    }

    @Test
    public void restoredClearedCategoryWaitsForAPick() {
        ReportFragment f = open();
        Bundle saved = new Bundle();
        // Restores the saved state with category index -1, meaning no category is picked.
        saved.putInt("SelectedReportCategoryIndexKey", -1);
        f.onActivityCreated(saved);
        NotificationScreen screen = (NotificationScreen) f.getActivity();
        screen.showPanel(PanelType.CALL);
        AppTests.settle();
        // Going to the call panel and back returns the same fragment instance, which keeps the
        // cleared category.
        screen.onBackPressed();
        AppTests.settle();
        assertSame(f, screen.currentFragment);
        // With no category, send stays disabled until one is clicked.
        assertFalse(f.sendButton.isEnabled());
        ((RadioButton) f.picker.getChildAt(2)).performClick();
        assertTrue(f.sendButton.isEnabled());
    }
}
