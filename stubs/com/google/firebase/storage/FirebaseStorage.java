// Stand-in for FirebaseStorage, the app's file server: a local folder, system property storage.dir
// (default java.io.tmpdir/storage), with one sub-folder per bucket when a bucket is given.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    public final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    /** The storage of the app at the bucket uri, or at the default folder when it is null. */
    public static FirebaseStorage getInstanceImpl(FirebaseApp app, Uri bucket) {
        File dir = new File(System.getProperty("storage.dir", new File(System.getProperty("java.io.tmpdir"), "storage").getPath()));
        return new FirebaseStorage(bucket == null || bucket.getAuthority() == null ? dir : new File(dir, bucket.getAuthority()));
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
