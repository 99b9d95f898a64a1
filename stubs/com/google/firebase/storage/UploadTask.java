// Stand-in for Firebase Storage UploadTask: the real-named face of d.b.b.z.f0. Writes the bytes to
// the file and, beside it, <name>.metadata.json; completes with the snapshot or the failure.
package com.google.firebase.storage;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UploadTask extends d.b.b.z.f0 {
    UploadTask(File file, byte[] bytes, StorageMetadata metadata) {
        try {
            File dir = file.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
            Files.write(file.toPath(), bytes);
            JSONObject meta = new JSONObject();
            meta.put("contentType", metadata.contentType);
            meta.put("customMetadata", new JSONObject(metadata.custom));
            meta.put("size", bytes.length);
            Files.write(new File(dir, file.getName() + ".metadata.json").toPath(),
                    meta.toString().getBytes(StandardCharsets.UTF_8));
            complete(new b_2(), null);
        } catch (IOException | org.json.JSONException e) {
            complete(null, e);
        }
    }
}
