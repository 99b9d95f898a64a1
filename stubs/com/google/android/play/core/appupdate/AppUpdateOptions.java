// Stand-in for the Play Core AppUpdateOptions: `a` is the update type.
package com.google.android.play.core.appupdate;

public class AppUpdateOptions {
    public final int a;

    private AppUpdateOptions(int type) {
        a = type;
    }

    public static AppUpdateOptions c(int type) {
        return new AppUpdateOptions(type);
    }
}
