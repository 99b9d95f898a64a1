/*
 * Window-insets listener for a ViewPager. The view first applies the insets itself, the remaining
 * insets go to every page, and the smallest value each side reaches across the pages is returned
 * to the parent.
 */
package app.insets;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * Listener for window insets that dispatches them to every child and keeps,
 * per side, the smallest of the resulting insets
 */
public class InsetsApplier implements OnApplyWindowInsetsListener {

    public final Rect tempInsets;
    public final ViewPager viewPager;

    public InsetsApplier(ViewPager viewPager) {
        this.viewPager = viewPager;
        tempInsets = new Rect();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        WindowInsetsCompat childInsets = ViewCompat.onApplyWindowInsets(v, insets);
        final boolean stopDispatch = childInsets.isConsumed();
        // If isConsumed() reports true, the children are not visited and the result is returned
        // unchanged.
        if (stopDispatch) {
            return childInsets;
        }

        // The reused Rect is reset from childInsets on every call, so nothing carries over between
        // calls; with no children the result equals childInsets.
        final Rect tempInsets = this.tempInsets;
        tempInsets.left = childInsets.getSystemWindowInsetLeft();
        tempInsets.top = childInsets.getSystemWindowInsetTop();
        tempInsets.right = childInsets.getSystemWindowInsetRight();
        tempInsets.bottom = childInsets.getSystemWindowInsetBottom();

        // Each child receives the same childInsets rather than a running result, so one page
        // consuming an edge does not change what the others see. Example: with top 24 and bottom
        // 48 coming in, one page returning bottom 0 and another bottom 48 gives a result of top
        // 24, bottom 0.
        for (int i = 0, count = viewPager.getChildCount(); i < count; i++) {
            WindowInsetsCompat acc =
                    ViewCompat.dispatchApplyWindowInsets(viewPager.getChildAt(i), childInsets);
            tempInsets.left = Math.min(acc.getSystemWindowInsetLeft(), tempInsets.left);
            tempInsets.top = Math.min(acc.getSystemWindowInsetTop(), tempInsets.top);
            tempInsets.right = Math.min(acc.getSystemWindowInsetRight(), tempInsets.right);
            tempInsets.bottom = Math.min(acc.getSystemWindowInsetBottom(), tempInsets.bottom);
        }

        return childInsets.replaceSystemWindowInsets(tempInsets.left, tempInsets.top,
                tempInsets.right, tempInsets.bottom);
    }
}
