// Stand-in for Firebase Storage's upload task (obfuscated name); UploadTask is its real-named face.
package d.b.b.z;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

public class f0 extends Task<f0.b_2> {
    /** TaskSnapshot. */
    public static class b_2 {
    }

    /** Success listeners run on the main thread with the snapshot. */
    public f0 addOnSuccessListener(OnSuccessListener<? super b_2> listener) {
        whenDone(TaskExecutors.MAIN_THREAD, () -> {
            if (isSuccessful()) listener.onSuccess(getResult(RuntimeException.class));
        });
        return this;
    }

    /** Failure listeners run on the main thread with the exception. */
    public f0 addOnFailureListener(OnFailureListener listener) {
        whenDone(TaskExecutors.MAIN_THREAD, () -> {
            if (!isSuccessful()) listener.onFailure(getException());
        });
        return this;
    }
}
