// Stand-in for the Play Core AppUpdateInfo (AppUpdateInfo extends it): what the store answered.
package d.b.a.d.a.a;

import android.app.PendingIntent;

import com.google.android.play.core.appupdate.AppUpdateOptions;

public class a_2 {
    private final int versionCode;
    private final int availability;
    private final int installStatus;
    private final PendingIntent updateIntent;

    public a_2(int versionCode, int availability, int installStatus, PendingIntent updateIntent) {
        this.versionCode = versionCode;
        this.availability = availability;
        this.installStatus = installStatus;
        this.updateIntent = updateIntent;
    }

    /** The offered version code. */
    public int a() {
        return versionCode;
    }

    /** The intent that starts an update of the given type; null when there is no update. */
    public PendingIntent j(AppUpdateOptions options) {
        return options == null ? null : updateIntent;
    }

    /** The install status. */
    public int l() {
        return installStatus;
    }

    /** The update availability. */
    public int o() {
        return availability;
    }
}
