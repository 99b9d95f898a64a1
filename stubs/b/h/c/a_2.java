// Stand-in for AndroidX ContextCompat (obfuscated b.h.c.a_2): permission check and colour lookup.
package b.h.c;

import android.content.Context;
import android.os.Process;

public class a_2 {
    /** Permission check for this process: PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /** Colour value of a colour resource. */
    public static int b(Context context, int colorRes) {
        return context.getColor(colorRes);
    }
}
