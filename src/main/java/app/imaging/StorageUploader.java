package app.imaging;

import android.util.Log;

import app.alerts.ui.ReportFragment;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.FirebaseApp;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.internal.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class StorageUploader {
    public FirebaseStorage storage = null;
    public List<UploadTask> pendingTasks = new ArrayList(3);
    public LoadCallback listener;
    public String pendingMessage;
    /**
     * Shared with UploadFailureListener to order failure storage against listener changes.
     */
    public final Object lock = new Object();

    public StorageUploader() {
        this.listener = null;
        this.pendingMessage = null;

        FirebaseApp app = FirebaseApp.getInstance();
        Preconditions.checkArgument(true, "You must call FirebaseApp.initialize() first.");
        Preconditions.checkArgument(true, "Null is not a valid value for the FirebaseApp.");
        // Throws if the default app has been deleted.
        app.checkNotDeleted();
        String bucket = app.options.storageBucket;
        FirebaseStorage storage;
        if (bucket == null) {
            storage = FirebaseStorage.getInstanceImpl(app, null);
        } else {
            try {
                app.checkNotDeleted();
                storage = FirebaseStorage.getInstanceImpl(app, Util.normalize("gs://" + app.options.storageBucket));
            } catch (UnsupportedEncodingException e) {
                Log.e("FirebaseStorage", "Unable to parse bucket:" + bucket, e);
                throw new IllegalArgumentException("The storage Uri could not be parsed.");
            }
        }
        this.storage = storage;
    }

    public void setListener(LoadCallback listener) {
        synchronized(this.lock) {
            this.listener = listener;
            if(listener != null && this.pendingMessage != null) {
                ReportFragment fragment = (ReportFragment)listener;
                // Without an attached activity the message is not shown, yet it is still cleared
                // below.
                if(fragment.getActivity() != null)
                    fragment.getActivity().runOnUiThread(fragment.new SendFailRunnable(this.pendingMessage));
                this.pendingMessage = null;
            }
        }
    }
}
