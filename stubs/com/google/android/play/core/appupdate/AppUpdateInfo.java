// Stand-in for the Play Core AppUpdateInfo: what the store answered.
package com.google.android.play.core.appupdate;

import android.app.PendingIntent;

public class AppUpdateInfo {
    private final int versionCode;
    private final int availability;
    private final int installStatus;
    private final PendingIntent updateIntent;

    public AppUpdateInfo(int versionCode, int availability, int installStatus, PendingIntent updateIntent) {
        this.versionCode = versionCode;
        this.availability = availability;
        this.installStatus = installStatus;
        this.updateIntent = updateIntent;
    }

    /** The offered version code. */
    public int availableVersionCode() {
        return versionCode;
    }

    /** The intent that starts an update of the given type; null when there is no update. */
    public PendingIntent updateIntent(AppUpdateOptions options) {
        return options == null ? null : updateIntent;
    }

    /** The install status. */
    public int installStatus() {
        return installStatus;
    }

    /** The update availability. */
    public int updateAvailability() {
        return availability;
    }
}
