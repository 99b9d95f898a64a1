// Stand-in for AndroidX TooltipCompat: sets the view's tooltip text.
package androidx.appcompat.widget;

import android.view.View;

public class TooltipCompat {
    public static void setTooltipText(View view, CharSequence tooltip) {
        view.setTooltipText(tooltip);
    }
}
