// Stand-in for AndroidX ActivityCompat (obfuscated b.h.b.b_2): its permission callback interfaces.
package b.h.b;

public class b_2 {
    /** A request-code slot that callers read; nothing here sets it. */
    public static int b;

    /** Receives permission results. */
    public interface a_2 {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /** Checks a permission request code before the request is made. */
    public interface b_3 {
        void b(int requestCode);
    }
}
