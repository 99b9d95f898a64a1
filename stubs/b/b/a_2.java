// Stand-in for AndroidX TooltipCompat (obfuscated b.b.a_2): sets the view's tooltip text.
package b.b;

import android.view.View;

public class a_2 {
    public static void c(View view, CharSequence tooltip) {
        view.setTooltipText(tooltip);
    }
}
