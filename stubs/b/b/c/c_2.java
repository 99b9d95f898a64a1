// Stand-in for AndroidX ActionBarDrawerToggle (obfuscated b.b.c.c_2): the toolbar's navigation icon opens and closes the drawer and follows its state.
package b.b.c;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import b.b.e.a.d_2;

public class c_2 implements DrawerLayout.DrawerListener {
    /** Sets the navigation icon on the toolbar. */
    public final ToolbarDelegate a;
    public final DrawerLayout b;
    /** The navigation icon. */
    public final d_2 c;
    /** Content descriptions: d to open, e to close. */
    public final int d;
    public final int e;
    /** Set once the "icon not visible" warning was logged. */
    public boolean f;

    public c_2(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openRes, int closeRes) {
        a = new ToolbarDelegate(toolbar);
        b = drawerLayout;
        c = new d_2(toolbar.getContext());
        d = openRes;
        e = closeRes;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (b.isDrawerOpen(Gravity.START)) b.closeDrawer(Gravity.START);
                else b.openDrawer(Gravity.START);
            }
        });
    }

    public static class ToolbarDelegate {
        final Toolbar toolbar;

        ToolbarDelegate(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        /** Whether a navigation icon can show (always, on a toolbar). */
        public boolean d() {
            return true;
        }

        /** Sets the navigation icon and its content description. */
        public void b(Drawable icon, int descriptionRes) {
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationContentDescription(descriptionRes);
        }
    }

    /** Sets the icon's open fraction (0 closed, 1 open). */
    public void e(float position) {
        c.setProgress(position);
    }

    @Override
    public void onDrawerOpened(View drawer) {
        e(1f);
        a.b(c, e);
    }

    @Override
    public void onDrawerClosed(View drawer) {
        e(0f);
        a.b(c, d);
    }
}
