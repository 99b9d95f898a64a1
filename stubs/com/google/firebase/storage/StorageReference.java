// Stand-in for Firebase StorageReference: a path in the storage folder.
package com.google.firebase.storage;

import java.io.File;

/**
 * Unlike Firebase, putBytes writes the file under the storage folder during the call, so the
 * returned task is already complete.
 */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    public StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String name) {
        StringBuilder p = new StringBuilder();
        for (String s : (path + "/" + name).split("/")) if (!s.isEmpty()) p.append('/').append(s);
        return new StorageReference(storage, p.toString());
    }

    /** The path from the bucket root, starting with "/". */
    public String getPath() {
        return path.isEmpty() ? "/" : path;
    }

    public UploadTask putBytes(byte[] bytes, StorageMetadata metadata) {
        if (path.isEmpty()) throw new IllegalArgumentException("Cannot upload to the root reference");
        return new UploadTask(new File(storage.root, path.substring(1)), bytes, metadata);
    }
}
