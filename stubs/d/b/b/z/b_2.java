// Stand-in for FirebaseStorage, the app's file server: a local folder, system property storage.dir
// (default java.io.tmpdir/storage), with one sub-folder per bucket when a bucket is given.
package d.b.b.z;

import android.net.Uri;

import com.google.firebase.storage.StorageReference;

import java.io.File;

public class b_2 {
    public final File root;

    private b_2(File root) {
        this.root = root;
    }

    /** getInstance(app, bucket uri) */
    public static b_2 a(com.google.firebase.FirebaseApp app, Uri bucket) {
        File dir = new File(System.getProperty("storage.dir", new File(System.getProperty("java.io.tmpdir"), "storage").getPath()));
        return new b_2(bucket == null || bucket.getAuthority() == null ? dir : new File(dir, bucket.getAuthority()));
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
