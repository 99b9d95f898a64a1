// Stand-in for the Play Core app update module: `a()` gives its AppUpdateManager.
package d.b.a.d.a.a;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;

public class g {
    private final Context context;
    private AppUpdateManager manager;

    public g(Context context) {
        this.context = context;
    }

    public synchronized AppUpdateManager a() {
        if (manager == null) {
            manager = new AppUpdateManager(context);
        }
        return manager;
    }
}
