/*
 * A ScrollView that caps its measured height at maxHeightPx when that value is positive. The cap
 * is shared through AppModel.instance.scrollMaxHeightPx, so a value set by setMaxHeightPx is
 * picked up by views constructed later.
 */
package ca.alrono.alrono.uiparts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.core.AppModel;
import app.core.ThemeAttributes;

public class MaxHeightScrollView extends ScrollView {

    public MaxHeightScrollView(Context context, AttributeSet attrs){
        super(context, attrs, 0);

        setSaveEnabled(true);

        int existing = AppModel.instance.scrollMaxHeightPx;
        if (existing > 0)
            maxHeightPx = existing;
        else {
            // The fallback reads index 0 of ThemeAttributes.THEME_ATTRS, and a default of 0 leaves
            // the height unbounded. Recycling in finally releases the TypedArray even if the read
            // throws.
            TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttributes.THEME_ATTRS);
            try {
                maxHeightPx = a.getDimensionPixelSize(0, 0);
            } finally {
                a.recycle();
            }
        }
    }

    public int maxHeightPx;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets the content be shorter than the cap. The parent's spec is replaced rather
        // than combined, so a cap of 300 under a parent EXACTLY 500 measures at no more than 300.
        heightMeasureSpec = maxHeightPx > 0?
            MeasureSpec.makeMeasureSpec(maxHeightPx, MeasureSpec.AT_MOST)
                : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeightPx(int pixels){
        maxHeightPx = pixels;
        AppModel.instance.scrollMaxHeightPx = pixels;
    }
}
