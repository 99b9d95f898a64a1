/*
 * After a successful upload, clears the uploader's pending failure message and sends the report
 * with the uploaded image path attached.
 */
package app.imaging;

import app.core.AppModel;

import com.google.android.gms.tasks.OnSuccessListener;

public class UploadSuccessListener implements OnSuccessListener {
    /**
     * Report data passed to sendReport: category, description, contact.
     */
    public final String[] paths;
    public final StorageUploader uploader;
    public final String remotePath;

    public UploadSuccessListener(StorageUploader uploader,
                                 String[] reportPaths, String imagePath) {
        this.uploader = uploader;
        this.paths = reportPaths;
        this.remotePath = imagePath;
    }

    @Override
    public void onSuccess(Object o) {
        uploader.pendingMessage = null;
        AppModel.instance.reportSender.sendReport(paths, remotePath);
    }
}
