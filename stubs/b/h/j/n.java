// Stand-in for AndroidX ViewCompat (obfuscated b.h.j.n): the two window-insets calls, handed on to View.
package b.h.j;

import android.view.View;
import android.view.WindowInsets;

public class n {
    /** Dispatches insets to a view and its children; returns the view's result. */
    public static w d(View view, w insets) {
        WindowInsets result = view.dispatchApplyWindowInsets(insets.a);
        return result.equals(insets.a) ? insets : new w(result);
    }

    /** Applies insets to the view itself. */
    public static w p(View view, w insets) {
        WindowInsets result = view.onApplyWindowInsets(insets.a);
        return result.equals(insets.a) ? insets : new w(result);
    }
}
