// Stand-in for AndroidX ActivityCompat: its permission callback interfaces and the runnable that answers a permission request below API 23.
package androidx.core.app;

import android.app.Activity;
import android.content.pm.PackageManager;

public class ActivityCompat {
    /** Receives permission results. */
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /** Checks a permission request code before the request is made. */
    public interface RequestPermissionsRequestCodeValidator {
        void validateRequestPermissionsRequestCode(int requestCode);
    }

    /** Posts the current grant state back to the activity. */
    public static class PermissionResultRunnable implements Runnable {
        final String[] permissions;
        final Activity activity;
        final int requestCode;

        public PermissionResultRunnable(String[] permissions, Activity activity, int requestCode) {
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
            ((OnRequestPermissionsResultCallback) activity)
                    .onRequestPermissionsResult(requestCode, permissions, results);
        }
    }
}
