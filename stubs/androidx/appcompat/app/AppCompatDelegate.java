// Stand-in for AndroidX AppCompatDelegate: installs a toolbar as the activity's action bar.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class AppCompatDelegate {
    final Activity activity;

    AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    /** Sets the toolbar as the action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        activity.setActionBar(toolbar);
    }
}
