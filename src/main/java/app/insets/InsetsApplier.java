package app.insets;

import android.graphics.Rect;
import android.view.View;

import b.h.j.k;
import b.h.j.n;
import b.h.j.w;

/**
 * Listener for window insets that dispatches them to every child and keeps,
 * per side, the smallest of the resulting insets
 */
public class InsetsApplier implements k {

    public final Rect tempInsets;
    public final b.z.a.b_2 recyclerView;

    public InsetsApplier(b.z.a.b_2 recyclerView) {
        this.recyclerView = recyclerView;
        tempInsets = new Rect();
    }

    @Override
    public w a(View v, w insets) {
        w childInsets = n.p(v, insets);
        final boolean stopDispatch = childInsets.h();
        // If h() reports true, the children are not visited and the result is returned unchanged.
        if (stopDispatch) {
            return childInsets;
        }

        // Reused across calls. It starts from the result's own insets, so min can only shrink each
        // side.
        final Rect tempInsets = this.tempInsets;
        tempInsets.left = childInsets.c();
        tempInsets.top = childInsets.e();
        tempInsets.right = childInsets.d();
        tempInsets.bottom = childInsets.b();

        for (int i = 0, count = recyclerView.getChildCount(); i < count; i++) {
            w acc = n.d(recyclerView.getChildAt(i), childInsets);
            // Each side keeps the smallest child value: left 48, with children reporting 48 and 0,
            // ends as 0.
            tempInsets.left = Math.min(acc.c(), tempInsets.left);
            tempInsets.top = Math.min(acc.e(), tempInsets.top);
            tempInsets.right = Math.min(acc.d(), tempInsets.right);
            tempInsets.bottom = Math.min(acc.b(), tempInsets.bottom);
        }

        return childInsets.i(tempInsets.left, tempInsets.top,
                tempInsets.right, tempInsets.bottom);
    }
}
