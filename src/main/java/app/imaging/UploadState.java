/*
 * Holds a Random and the camera output file for an upload.
 */
package app.imaging;

import java.io.File;
import java.util.Random;

public class UploadState {
    public Random random = new Random();
    public File cameraFile = null;

    public UploadState() {}
}
