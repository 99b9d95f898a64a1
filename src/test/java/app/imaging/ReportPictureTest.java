/*
 * Tests the camera path of a report picture from capture to upload. A fake camera activity is
 * registered so the picture button offers a chooser with a capture intent. The test writes a
 * 2000×1000 JPEG with EXIF orientation 6 into the file the app handed to the camera and returns
 * RESULT_OK. It then checks that the picture is turned upright, resized and that the camera file
 * is removed. Sending the report stores the JPEG and a metadata file under the storage.dir folder,
 * and the database report points at that path.
 */
package app.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import app.AppTests;
import app.alerts.ui.ReportFragment;
import app.alerts.ui2.PanelType;
import app.core.AppModel;
import ca.alrono.alrono.NotificationScreen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportPictureTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void cameraShotIsTurnedResizedUploadedAndNamedInTheReport() throws Exception {
        // Uploads are written under this folder, which the test lists below.
        System.setProperty("storage.dir", storage.getRoot().getPath());
        // The device id "dev42" is used as the upload folder name and as the srcid metadata.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "dev42");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        // Without an activity that handles ACTION_IMAGE_CAPTURE, the chooser would have no camera
        // to offer.
        pm.addActivityIfNotPresent(camera);
        IntentFilter shoots = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        shoots.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, shoots);

        NotificationScreen screen = AppTests.start();
        screen.showPanel(PanelType.REPORT);
        AppTests.settle();
        ReportFragment f = (ReportFragment) screen.currentFragment;
        f.picButton.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The chooser wraps the capture intent and carries further initial intents as extras.
        Intent capture = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));

        // The file the app asked the camera to write; the test fills it as a camera would.
        File shot = AppModel.instance.uploadState.cameraFile;
        Bitmap photo = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(shot.getPath());
        // EXIF orientation 6 means the picture must be turned 90° clockwise, so 2000×1000 becomes
        // 1000×2000.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // The result has no data intent; the picture is read from the camera file instead.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, null);
        AppTests.settle();
        assertEquals(100, f.imageData.bitmap.getWidth());
        // The upright 1000×2000 picture gives a 100×200 thumbnail.
        assertEquals(200, f.imageData.bitmap.getHeight());
        // The camera file is deleted once it has been read.
        assertFalse(shot.exists());

        // No category is clicked, so the report uses the default one, which the metadata shows as
        // "roads".
        f.entryField.setText("Sign knocked over");
        f.sendButton.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTests.settle();

        // Only the .jpg files count; each upload has a .metadata.json file next to it.
        File[] uploads = new File(storage.getRoot(), "reports/i/dev42").listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, uploads.length);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        byte[] jpeg = Files.readAllBytes(uploads[0].toPath());
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        assertEquals(768, bounds.outWidth);
        // After turning, the height 2000 is capped to 1536 and the width becomes 1000×1536/2000 =
        // 768.
        assertEquals(1536, bounds.outHeight);
        JSONObject meta = new JSONObject(new String(Files.readAllBytes(
                new File(uploads[0].getPath() + ".metadata.json").toPath()))).getJSONObject("customMetadata");
        assertEquals("roads", meta.getString("type"));
        assertEquals("dev42", meta.getString("srcid"));
        // The name of the camera file is kept as the original name.
        assertEquals(shot.getName(), meta.getString("oname"));

        Map<String, Map<String, Object>> reports = app.alerts.ui.ReportFragmentTest.reports();
        Map<String, Object> report = reports.values().iterator().next();
        // The report's ipath is the upload path, with a leading slash.
        assertEquals("/reports/i/dev42/" + uploads[0].getName(), report.get("ipath"));
        assertEquals("Sign knocked over", report.get("desc"));
        assertTrue(uploads[0].getName().startsWith("repi_mattawa_"));
    }
}
