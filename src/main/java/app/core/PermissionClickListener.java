/*
 * Dialog button handler that asks the system for the permissions PermissionState currently marks
 * NO_ASK, using one request code on both API paths. It ignores the dialog and the button pressed,
 * and does nothing when no permission is pending.
 */
package app.core;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.util.StringUtil;

import java.util.Arrays;

public class PermissionClickListener implements DialogInterface.OnClickListener {
    public final PermissionState permissionState;
    public final AppCompatActivity activity;

    public PermissionClickListener(PermissionState permissionState,
                                   AppCompatActivity activity) {
        this.permissionState = permissionState;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Log.i("PermHelp", "asking permissions start");
        String[] permissions = permissionState.getRequestedPermissions();
        Log.i("PermHelp",
                StringUtil.startBuilder("permissions to request: ")
                        .append(Arrays.toString(permissions)).toString());
        if (permissions.length == 0) {
            return;
        }
        // On API 23 and later the request goes through the activity itself. Below that, if the
        // activity implements the result callback, a runnable is posted to the main looper to
        // deliver the result instead. A result handler must match request code 13675 to see either
        // outcome.
        AppCompatActivity act = activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (act instanceof ActivityCompat.RequestPermissionsRequestCodeValidator) {
                act.validateRequestPermissionsRequestCode(13675);
            }
            act.requestPermissions(permissions, 13675);
        } else if (act instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
            new Handler(Looper.getMainLooper()).post(
                    new ActivityCompat.PermissionResultRunnable(permissions, act, 13675));
        }
    }
}
