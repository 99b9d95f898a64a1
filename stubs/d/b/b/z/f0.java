// Stand-in for Firebase Storage's upload task (obfuscated name); UploadTask is its real-named face.
package d.b.b.z;

import d.b.a.b.n.f_2;
import d.b.a.b.n.g;
import d.b.a.b.n.j0;

import com.google.android.gms.tasks.TaskExecutors;

public class f0 extends j0<f0.b_2> {
    /** TaskSnapshot. */
    public static class b_2 {
    }

    /** Success listeners run on the main thread with the snapshot. */
    public f0 addOnSuccessListener(g<? super b_2> listener) {
        whenDone(TaskExecutors.MAIN_THREAD, () -> {
            if (q()) listener.b(getResult(RuntimeException.class));
        });
        return this;
    }

    /** Failure listeners run on the main thread with the exception. */
    public f0 addOnFailureListener(f_2 listener) {
        whenDone(TaskExecutors.MAIN_THREAD, () -> {
            if (!q()) listener.a(getException());
        });
        return this;
    }
}
