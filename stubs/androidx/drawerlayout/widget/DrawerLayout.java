// Stand-in for AndroidX DrawerLayout: a FrameLayout whose children with a start/end layout_gravity are drawers, shown when open and gone when closed.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    /** Drawer listeners. */
    public List<DrawerListener> mListeners;

    /**
     * Only the opened and closed callbacks exist here; the AndroidX interface also declares
     * onDrawerSlide and onDrawerStateChanged.
     */
    public interface DrawerListener {
        void onDrawerOpened(View drawer);

        void onDrawerClosed(View drawer);
    }

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (side(child) != 0) child.setVisibility(GONE);
    }

    /** Gravity.LEFT or RIGHT for a drawer child, else 0. */
    int side(View child) {
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        int h = gravity == -1 ? 0 : absolute(gravity);
        return h == Gravity.LEFT || h == Gravity.RIGHT ? h : 0;
    }

    int absolute(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    View drawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (side(child) != 0 && side(child) == absolute(gravity)) return child;
        }
        return null;
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = drawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        set(drawer(gravity), true);
    }

    public void closeDrawer(int gravity) {
        set(drawer(gravity), false);
    }

    /**
     * The change is instant and listeners hear of it at once, whereas AndroidX slides the drawer
     * by default and reports the change when it settles.
     */
    void set(View drawer, boolean open) {
        if (drawer == null) throw new IllegalArgumentException("No drawer view found");
        if ((drawer.getVisibility() == VISIBLE) == open) return;
        drawer.setVisibility(open ? VISIBLE : GONE);
        if (open) drawer.bringToFront();
        if (mListeners == null) return;
        for (DrawerListener listener : new ArrayList<>(mListeners)) {
            if (open) listener.onDrawerOpened(drawer);
            else listener.onDrawerClosed(drawer);
        }
    }
}
