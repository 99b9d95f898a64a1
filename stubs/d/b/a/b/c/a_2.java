// Stand-in for Play services preconditions.
package d.b.a.b.c;

import android.os.Looper;

public final class a_2 {
    /** Requires the main thread. */
    public static void g(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /** Requires a non-null reference. */
    public static <T> T l(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    /** Requires a true condition. */
    public static void e(boolean condition, Object message) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}
