// Stand-in for AndroidX DrawerArrowDrawable (obfuscated b.b.e.a.d_2): three bars that fold into an arrow as the drawer opens.
package b.b.e.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class d_2 extends Drawable {
    /** The bar paint. */
    public final Paint a = new Paint(Paint.ANTI_ALIAS_FLAG);
    final int size;
    float progress;

    public d_2(Context context) {
        size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        a.setStyle(Paint.Style.STROKE);
        a.setStrokeWidth(size / 12f);
        a.setColor(0xFFFFFFFF);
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
        canvas.drawLine(left, cy, right, cy, a);
        // the outer bars turn from parallel bars into an arrow head at the left as progress goes to 1
        float end = right - progress * (right - left - 1.5f * unit);
        for (int sign = -1; sign <= 1; sign += 2) {
            canvas.drawLine(left, cy + sign * 1.5f * unit * (1 - progress), end, cy + sign * 1.5f * unit, a);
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
        a.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        a.setColorFilter(filter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
