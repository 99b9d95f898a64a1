// Stand-in for AndroidX ActivityCompat's permission-result runnable (obfuscated b.h.b.a_2): posts the current grant state back to the activity.
package b.h.b;

import android.app.Activity;
import android.content.pm.PackageManager;

public class a_2 implements Runnable {
    final String[] permissions;
    final Activity activity;
    final int requestCode;

    public a_2(String[] permissions, Activity activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        int[] results = new int[permissions.length];
        PackageManager pm = activity.getPackageManager();
        for (int i = 0; i < permissions.length; i++) {
            results[i] = pm.checkPermission(permissions[i], activity.getPackageName());
        }
        ((b_2.a_2) activity).onRequestPermissionsResult(requestCode, permissions, results);
    }
}
