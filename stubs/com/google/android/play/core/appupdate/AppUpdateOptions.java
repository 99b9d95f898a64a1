// Stand-in for the Play Core AppUpdateOptions: every update type is allowed.
package com.google.android.play.core.appupdate;

public class AppUpdateOptions {
    public static AppUpdateOptions defaultOptions(int type) {
        return new AppUpdateOptions();
    }
}
