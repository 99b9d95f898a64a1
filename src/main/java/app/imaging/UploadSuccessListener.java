package app.imaging;

import app.core.AppModel;

public class UploadSuccessListener implements d.b.a.b.n.g {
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
    public void b(Object o) {
        uploader.pendingMessage = null;
        AppModel.instance.locationProvider.sendReport(paths, remotePath);
    }
}
