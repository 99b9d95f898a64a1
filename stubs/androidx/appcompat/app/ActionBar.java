// Stand-in for AndroidX ActionBar: sets the title on the activity's framework action bar.
package androidx.appcompat.app;

import android.app.Activity;

public class ActionBar {
    final Activity activity;

    ActionBar(Activity activity) {
        this.activity = activity;
    }

    /** Sets the title from a string resource. */
    public void setTitle(int resId) {
        activity.getActionBar().setTitle(resId);
    }

    /** Sets the title. */
    public void setTitle(CharSequence title) {
        activity.getActionBar().setTitle(title);
    }
}
