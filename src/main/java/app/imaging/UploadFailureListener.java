/*
 * Hands an upload failure's localized message to the uploader's listener on the UI thread, or
 * stores it in pendingMessage under the uploader's lock when no listener is set.
 */
package app.imaging;

import app.alerts.ui.ReportFragment;

import com.google.android.gms.tasks.OnFailureListener;

public class UploadFailureListener implements OnFailureListener {
    public final StorageUploader uploader;

    public UploadFailureListener(StorageUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onFailure(Exception e) {
        final String errText = e.getLocalizedMessage();

        synchronized (this.uploader.lock) {
            if (this.uploader.listener == null) {
                this.uploader.pendingMessage = errText;
            } else {
                ReportFragment fragment = (ReportFragment) uploader.listener;
                // Without an attached activity the message is dropped.
                if (fragment.getActivity() != null)
                    fragment.getActivity().runOnUiThread(fragment.new SendFailRunnable(errText));
            }
        }
    }
}
