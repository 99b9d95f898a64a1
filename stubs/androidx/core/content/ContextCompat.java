// Stand-in for AndroidX ContextCompat: permission check and colour lookup.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    /** Permission check for this process: PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /** Colour value of a colour resource. */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
