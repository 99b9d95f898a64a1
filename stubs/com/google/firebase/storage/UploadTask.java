// Stand-in for Firebase Storage UploadTask: writes the bytes to the file and, beside it,
// <name>.metadata.json; completes with the snapshot or the failure.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    public static class TaskSnapshot {
    }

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
            complete(new TaskSnapshot(), null);
        } catch (IOException | org.json.JSONException e) {
            complete(null, e);
        }
    }

    /** Success listeners run on the main thread with the snapshot. */
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        whenDone(TaskExecutors.MAIN_THREAD, () -> {
            if (isSuccessful()) listener.onSuccess(getResult(RuntimeException.class));
        });
        return this;
    }

    /** Failure listeners run on the main thread with the exception. */
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        whenDone(TaskExecutors.MAIN_THREAD, () -> {
            if (!isSuccessful()) listener.onFailure(getException());
        });
        return this;
    }
}
