// Stand-in for AndroidX ViewCompat: the two window-insets calls, handed on to View.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

public class ViewCompat {
    /** Dispatches insets to a view and its children; returns the view's result. */
    public static WindowInsetsCompat dispatchApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsets result = view.dispatchApplyWindowInsets(insets.toWindowInsets());
        return result.equals(insets.toWindowInsets()) ? insets : new WindowInsetsCompat(result);
    }

    /** Applies insets to the view itself. */
    public static WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsets result = view.onApplyWindowInsets(insets.toWindowInsets());
        return result.equals(insets.toWindowInsets()) ? insets : new WindowInsetsCompat(result);
    }
}
