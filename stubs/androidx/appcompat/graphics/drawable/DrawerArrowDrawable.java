// Stand-in for AndroidX DrawerArrowDrawable: three bars that fold into an arrow as the drawer opens.
package androidx.appcompat.graphics.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawerArrowDrawable extends Drawable {
    /** The bar paint. */
    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final int size;
    float progress;

    public DrawerArrowDrawable(Context context) {
        size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(size / 12f);
        mPaint.setColor(0xFFFFFFFF);
    }

    public void setProgress(float progress) {
        if (this.progress != progress) {
            this.progress = progress;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        float unit = Math.min(r.width(), r.height()) / 6f;
        float cx = r.exactCenterX(), cy = r.exactCenterY();
        float left = cx - 2 * unit, right = cx + 2 * unit;
        canvas.drawLine(left, cy, right, cy, mPaint);
        // the outer bars turn from parallel bars into an arrow head at the left as progress goes to 1
        float end = right - progress * (right - left - 1.5f * unit);
        for (int sign = -1; sign <= 1; sign += 2) {
            canvas.drawLine(left, cy + sign * 1.5f * unit * (1 - progress), end, cy + sign * 1.5f * unit, mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        mPaint.setColorFilter(filter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
