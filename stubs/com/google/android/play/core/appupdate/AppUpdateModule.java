// Stand-in for the Play Core app update module: it gives its AppUpdateManager.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateModule {
    private final Context context;
    private AppUpdateManager manager;

    public AppUpdateModule(Context context) {
        this.context = context;
    }

    public synchronized AppUpdateManager getAppUpdateManager() {
        if (manager == null) {
            manager = new AppUpdateManager(context);
        }
        return manager;
    }
}
