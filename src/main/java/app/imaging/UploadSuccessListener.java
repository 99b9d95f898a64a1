package app.imaging;

import app.core.AppModel;

import d.b.b.z.f0;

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
        f0.b_2 result = (f0.b_2) o;
        uploader.pendingMessage = null;
        AppModel.instance.reportSender.sendReport(paths, remotePath);
    }
}
