// Stand-in for AndroidX OnApplyWindowInsetsListener (obfuscated b.h.j.k).
package b.h.j;

import android.view.View;

public interface k {
    w a(View view, w insets);
}
