/*
 * Tests how the app explains and requests runtime permissions and how the answers are remembered.
 * On the first start a dialog lists the reasons; its positive button requests the permissions
 * still askable, in a fixed order and with code 13675. The results are stored in AppModel's
 * PermissionState, and a granted location starts the location helper. On a later start,
 * permissions refused before are marked never to be asked again and no new dialog appears. The
 * second test calls getRequestedPermissions directly on a fresh state.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.AppTests;
import app.core.PermissionState.PermissionAnswer;
import app.info.LocationHelper;
import ca.alrono.alrono.NotificationScreen;

@RunWith(RobolectricTestRunner.class)
public class PermissionStateTest {

    @Test
    public void explainsRequestsRecordsAnswersAndStartsLocation() {
        // GPS and telephony features are turned on, and with them the dialog lists the phone and
        // location reasons.
        shadowOf(MainApplication.getAppContext().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf(MainApplication.getAppContext().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        NotificationScreen screen = AppTests.start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This app asks for:\n\u2022 Phone: call town services from the contact list"
                        + "\n\u2022 Location: show where you are on the map"
                        + "\n\u2022 Location: add your position to reports"
                        + "\n\u2022 Photos: attach a picture to a report",
                ((TextView) shadowOf(dialog).getView()).getText().toString());

        // Only the positive button leads to the system permission request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTests.settle();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(13675, request.requestCode);
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        assertArrayEquals(asked, request.requestedPermissions);

        // The grant is set in the shadow as well as passed in the result, because later code can
        // check the real permission state.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Location is granted, while phone and storage are refused.
        screen.onRequestPermissionsResult(13675, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppTests.settle();
        PermissionState state = AppModel.instance.permissions;
        assertEquals(PermissionAnswer.YES, state.locationPermission);
        // A first refusal can still be asked about again.
        assertEquals(PermissionAnswer.NO_ASK, state.callPermission);
        // The preference records that the request has been made once, which changes how the next
        // start behaves.
        assertTrue(MainApplication.getPreferences().getBoolean("PermissionsAskedBefore", false));
        // Granting location moves the helper out of its UNKNOWN status.
        assertNotEquals(LocationHelper.LocationStatus.UNKNOWN, AppModel.instance.locationHelper.status);

        NotificationScreen again = AppTests.start();
        // The latest dialog is still the one from the first start, so no explanation is shown
        // again.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        // With the preference set, the earlier refusals turn into NO_NEVER for phone and storage.
        assertEquals(PermissionAnswer.NO_NEVER, state.callPermission);
        assertEquals(PermissionAnswer.NO_NEVER, state.storagePermission);
        assertTrue(again.permissionsChecked);
    }

    @Test
    public void requestsOnlyAskableAnswersInFixedOrder() {
        PermissionState state = new PermissionState();
        // A fresh state has nothing that needs asking.
        assertEquals(0, state.getRequestedPermissions().length);
        state.locationPermission = PermissionAnswer.NO_NEVER;
        state.callPermission = PermissionAnswer.NO_ASK;
        state.storagePermission = PermissionAnswer.NO_ASK;
        // Only NO_ASK answers are requested; NO_NEVER location is left out, and the order stays
        // location, phone, storage.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, state.getRequestedPermissions());
        state.locationPermission = PermissionAnswer.NO_ASK;
        state.callPermission = PermissionAnswer.NO_POINT;
        state.storagePermission = PermissionAnswer.YES;
        // YES and NO_POINT are not requested either, so only location remains.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                state.getRequestedPermissions());
    }
}
