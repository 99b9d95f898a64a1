/*
 * Checks the contacts panel. With telephony and call permission granted and no contacts in the
 * database, it shows the bundled list, and its call button starts a call. Once call permission is
 * refused for good, the same button only opens the dialer. Writing a versioned list to the
 * database then replaces the shown contacts and saves the version and raw lines to preferences.
 * The last part stops the version listener, fails the list listener and checks that a newer
 * version still syncs.
 */
package app.alerts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import app.AppTests;
import app.alerts.ui2.PanelType;
import app.core.AppModel;
import app.core.MainApplication;
import app.core.PermissionState;
import ca.alrono.alrono.NotificationScreen;
import ca.mattawa.info.R;
import com.google.firebase.database.DatabaseError;

@RunWith(RobolectricTestRunner.class)
public class CallFragmentTest {

    @Test
    public void bundledContactsThenSyncedListWithCallButton() {
        Application app = RuntimeEnvironment.getApplication();
        // These grants set up the direct-call case checked first below.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clearing the contacts node leaves only the bundled contacts to show at start.
        AppTests.write("Clients/mattawa/extra/contacts", null);
        NotificationScreen screen = AppTests.start();
        screen.showPanel(PanelType.CALL);
        AppTests.settle();
        CallFragment calls = (CallFragment) screen.currentFragment;
        String shown = AppTests.texts(calls.mView);
        // Each contact shows its name, then hours, phone and email lines only where present;
        // Recreation Office has just an email line.
        assertTrue(shown, shown.contains("Town Hall\nMon-Fri 8:30-16:30\nCall: 705-555-0100\nEmail: info@example.org\n"));
        assertTrue(shown, shown.contains("Recreation Office\nEmail: recreation@example.org\n"));

        calls.callList.getChildAt(0).findViewById(R.id.CALL_ITEM_BUTTON).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The shown number 705-555-0100 is called with a +1 prefix.
        assertEquals("tel:+1-705-555-0100", call.getDataString());
        // With the call permission answered NO_NEVER, the same button falls back to ACTION_DIAL.
        AppModel.instance.permissions.callPermission = PermissionState.PermissionAnswer.NO_NEVER;
        calls.callList.getChildAt(0).findViewById(R.id.CALL_ITEM_BUTTON).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(screen).getNextStartedActivity().getAction());

        AppTests.write("Clients/mattawa/extra/contacts", Map.of("ver", "2",
                "list", List.of("Library;Bibliothèque;;;705-555-0199;", "bad line")));
        AppTests.settle();
        assertEquals("Library\nCall: 705-555-0199\n", AppTests.texts(calls.mView));
        assertEquals("2", MainApplication.getPreferences().getString("StoredContactsVersionKey", ""));
        // The stored list joins the raw lines, in their given order, with the ~~delimiter!~~
        // separator.
        assertEquals("Library;Bibliothèque;;;705-555-0199;~~delimiter!~~bad line",
                MainApplication.getPreferences().getString("StoredContactsKey", ""));

        // a list load that fails goes back to watching the version, so a later one still syncs
        AppModel.instance.contactsSync.stopVersionListen();
        AppModel.instance.contactsSync.contactsListener.onCancelled(new DatabaseError("Permission denied"));
        AppTests.write("Clients/mattawa/extra/contacts", Map.of("ver", "3", "list", List.of("Arena;Aréna;;;705-555-0150;")));
        AppTests.settle();
        assertEquals("Arena\nCall: 705-555-0150\n", AppTests.texts(calls.mView));
    }
}
