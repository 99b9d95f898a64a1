// Stand-in for the Play Core AppUpdateInfo (the work is in d.b.a.d.a.a.a_2).
package com.google.android.play.core.appupdate;

import android.app.PendingIntent;

public class AppUpdateInfo extends d.b.a.d.a.a.a_2 {
    public AppUpdateInfo(int versionCode, int availability, int installStatus, PendingIntent updateIntent) {
        super(versionCode, availability, installStatus, updateIntent);
    }
}
