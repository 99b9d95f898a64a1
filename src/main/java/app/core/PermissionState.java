/*
 * Tracks the user's answer for the location, call and storage permissions, each starting at YES.
 * getRequestedPermissions turns the NO_ASK answers into Android permission names for
 * PermissionClickListener. logPermissions writes all three answers to the log.
 */
package app.core;

import android.content.DialogInterface;
import android.util.Log;

import app.util.StringUtil;

import java.util.ArrayList;

public class PermissionState {

    public enum PermissionAnswer {
        YES,
        NO_ASK,
        NO_NEVER,
        NO_POINT
    }

    public PermissionAnswer locationPermission = PermissionAnswer.YES;
    public PermissionAnswer callPermission = PermissionAnswer.YES;
    public PermissionAnswer storagePermission = PermissionAnswer.YES;
    public boolean requested = false;
    public boolean hasCamera = false;
    public DialogInterface.OnClickListener listener = null;

    /**
     * Only YES counts; NO_ASK, NO_NEVER and NO_POINT all read as not granted.
     */
    public boolean isLocationGranted() {
        return locationPermission == PermissionAnswer.YES;
    }

    public final void logPermissions() {
        PermissionAnswer location = locationPermission;
        PermissionAnswer call = callPermission;
        // Builds one line of the form "Location: X, Call: Y, Files: Z" from the three enum names.
        String log = StringUtil.startBuilder("Location: ")
                .append(location.name())
                .append(", Call: ")
                .append(call.name())
                .toString();
        Log.i("PermHelp", StringUtil.joinToBuilder(log, ", Files: ")
                .append(storagePermission.name())
                .toString());
    }

    /**
     * Only NO_ASK answers are requested, in the fixed order location, call, storage, so the array
     * holds zero to three names. Example: location NO_ASK, call YES and storage NO_ASK give
     * ACCESS_FINE_LOCATION then READ_EXTERNAL_STORAGE.
     */
    public final String[] getRequestedPermissions() {
        ArrayList<String> permissions = new ArrayList(3);
        PermissionAnswer location = locationPermission;
        PermissionAnswer call = callPermission;
        PermissionAnswer storage = storagePermission;
        if (location == PermissionAnswer.NO_ASK) {
            permissions.add("android.permission.ACCESS_FINE_LOCATION");
        }
        if (call == PermissionAnswer.NO_ASK) {
            permissions.add("android.permission.CALL_PHONE");
        }
        if (storage == PermissionAnswer.NO_ASK) {
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        return permissions.toArray(new String[permissions.size()]);
    }
}
