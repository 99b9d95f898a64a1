// Stand-in for AndroidX ExifInterface: hands on to android.media.ExifInterface.
package androidx.exifinterface.media;

import java.io.IOException;

public class ExifInterface extends android.media.ExifInterface {
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
