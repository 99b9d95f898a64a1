// Stand-in for AndroidX ViewPager (obfuscated b.z.a.b_2): a plain container whose pages are its children.
package b.z.a;

import android.content.Context;
import android.widget.FrameLayout;

public class b_2 extends FrameLayout {
    public b_2(Context context) {
        super(context);
    }
}
