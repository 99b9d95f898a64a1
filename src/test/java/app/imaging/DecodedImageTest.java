/*
 * Tests how a gallery picture becomes the report's DecodedImage. pick() clicks the picture button,
 * answers the ACTION_PICK request with a file URI and reads back the stored bytes' full size and
 * the thumbnail size. The cases show that the width is capped at 1536 first and then the height,
 * with the other side scaled in proportion, and that a file that cannot be decoded gives no image.
 * The test also shows that a send without a registration id fails with a toast and leaves send
 * enabled. Native graphics mode is used so bitmaps really encode and decode.
 */
package app.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.AppTests;
import app.alerts.ui.ReportFragment;
import app.alerts.ui2.PanelType;
import ca.alrono.alrono.NotificationScreen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecodedImageTest {

    @Rule
    public TemporaryFolder gallery = new TemporaryFolder();

    private NotificationScreen screen;
    private ReportFragment report;

    /** Picks the file from the gallery and returns {full width, full height, thumb width, thumb height}. */
    private int[] pick(File file) {
        report.picButton.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppTests.settle();
        // The button is enabled again once decoding has finished, whether it worked or not.
        assertTrue(report.picButton.isEnabled());
        DecodedImage image = report.imageData;
        // A failed decode leaves imageData unset; the caller clears it first so an earlier image
        // cannot hide this.
        if (image == null) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the header of the stored bytes, giving the size that would be uploaded
        // without decoding all the pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image.bytes, 0, image.bytes.length, bounds);
        assertEquals(file.getName(), image.fileName);
        return new int[]{bounds.outWidth, bounds.outHeight, image.bitmap.getWidth(), image.bitmap.getHeight()};
    }

    private File photo(int width, int height) throws Exception {
        // A blank PNG named after its size, so the expected dimensions can be read from the file
        // name in a failure.
        File file = gallery.newFile(width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void widthIsCappedFirstThenHeight() throws Exception {
        screen = AppTests.start();
        screen.showPanel(PanelType.REPORT);
        AppTests.settle();
        report = (ReportFragment) screen.currentFragment;

        // 2000 is capped to 1536 and the height becomes 1800×1536/2000 = 1382.4, truncated to
        // 1382; the thumbnail is 200 wide and 180 high.
        assertArrayEquals(new int[]{1536, 1382, 200, 180}, pick(photo(2000, 1800)));
        // 1200 is under the width cap, but 1800 exceeds 1536, so the width becomes 1200×1536/1800
        // = 1024; the thumbnail is 200×300.
        assertArrayEquals(new int[]{1024, 1536, 200, 300}, pick(photo(1200, 1800)));
        File kept = photo(800, 600);
        // Sizes under both caps are kept as they are, with a 200×150 thumbnail.
        assertArrayEquals(new int[]{800, 600, 200, 150}, pick(kept));
        // A gallery file is left in place after it is read.
        assertTrue(kept.exists());

        // with no registration id nothing can be uploaded: the send fails and can be tried again
        report.sendButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTests.settle();
        assertEquals("The report could not be sent: no registration id", ShadowToast.getTextOfLatestToast());
        assertTrue(report.sendButton.isEnabled());

        // Cleared so that the null from the failed decode below can be seen.
        report.imageData = null;
        File notImage = gallery.newFile("notes.png");
        Files.write(notImage.toPath(), "not a picture".getBytes());
        assertNull(pick(notImage));
    }

    /**
     * Same check as JUnit's, but the message shows the actual array, which makes a wrong size easy
     * to read.
     */
    private static void assertArrayEquals(int[] expected, int[] actual) {
        org.junit.Assert.assertArrayEquals(java.util.Arrays.toString(actual), expected, actual);
    }
}
