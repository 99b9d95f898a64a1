// Stand-in for AndroidX WindowInsetsCompat (obfuscated b.h.j.w): wraps android.view.WindowInsets.
package b.h.j;

import android.view.WindowInsets;

public class w {
    public final WindowInsets a;

    public w(WindowInsets insets) {
        a = insets;
    }

    /** Bottom system-window inset. */
    public int b() {
        return a.getSystemWindowInsetBottom();
    }

    /** Left system-window inset. */
    public int c() {
        return a.getSystemWindowInsetLeft();
    }

    /** Right system-window inset. */
    public int d() {
        return a.getSystemWindowInsetRight();
    }

    /** Top system-window inset. */
    public int e() {
        return a.getSystemWindowInsetTop();
    }

    /** Whether the insets are consumed. */
    public boolean h() {
        return a.isConsumed();
    }

    /** Copy with other system-window insets. */
    @SuppressWarnings("deprecation")
    public w i(int left, int top, int right, int bottom) {
        return new w(a.replaceSystemWindowInsets(left, top, right, bottom));
    }
}
