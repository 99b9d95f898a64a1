// Stand-in for AndroidX SwipeRefreshLayout: a FrameLayout that calls onRefresh when a downward drag ends far enough below its start while the content is at its top.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    OnRefreshListener listener;
    boolean refreshing;
    float downY;
    boolean canStart;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            canStart = !refreshing && (content == null || !content.canScrollVertically(-1));
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && canStart) {
            canStart = false;
            float trigger = 64 * getResources().getDisplayMetrics().density;
            if (event.getY() - downY > trigger) {
                refreshing = true;
                if (listener != null) listener.onRefresh();
            }
        }
        // keeps receiving the gesture while a refresh may still start
        return handled || canStart;
    }
}
