// Stand-in for AndroidX ConstraintLayout: places children by their left/right/top/bottom/start/end constraints to the parent or to siblings, with 0dp spans, bias and dimensionRatio.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ConstraintLayout extends ViewGroup {
    static final int NONE = Integer.MIN_VALUE, PENDING = Integer.MIN_VALUE + 1;
    int[][] lo, hi, size;
    boolean[][] spread;

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {
        /** Targets of the left, top, right, bottom sides: NONE, 0 for the parent, or a sibling id. */
        public final int[] target = {NONE, NONE, NONE, NONE};
        /** Whether each side is tied to the target's right/bottom side. */
        public final boolean[] toFar = new boolean[4];
        public float[] bias = {0.5f, 0.5f};
        /** "w:h", "W,w:h", "H,w:h" or a number. */
        public String dimensionRatio;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if (name.equals("layout_constraintDimensionRatio")) {
                    dimensionRatio = attrs.getAttributeValue(i);
                } else if (name.endsWith("_bias")) {
                    bias[name.contains("Vertical") ? 1 : 0] = attrs.getAttributeFloatValue(i, 0.5f);
                } else if (name.startsWith("layout_constraint") && name.endsWith("Of")) {
                    String[] parts = name.substring(17, name.length() - 2).split("_to");
                    if (parts.length != 2) continue;
                    int side = side(parts[0]), targetSide = side(parts[1]);
                    if (side < 0 || targetSide < 0) continue;
                    target[side] = attrs.getAttributeResourceValue(i, 0);
                    toFar[side] = targetSide >= 2;
                }
            }
        }

        static int side(String name) {
            switch (name) {
                case "Left": case "Start": return 0;
                case "Top": return 1;
                case "Right": case "End": return 2;
                case "Bottom": return 3;
                default: return -1;
            }
        }

        /** Width over height, or 0 when unset. */
        float ratio() {
            if (dimensionRatio == null) return 0;
            String r = dimensionRatio.substring(dimensionRatio.indexOf(',') + 1);
            try {
                int colon = r.indexOf(':');
                if (colon < 0) return Float.parseFloat(r);
                return Float.parseFloat(r.substring(0, colon)) / Float.parseFloat(r.substring(colon + 1));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    int margin(LayoutParams lp, int side) {
        switch (side) {
            case 0: return lp.getMarginStart();
            case 1: return lp.topMargin;
            case 2: return lp.getMarginEnd();
            default: return lp.bottomMargin;
        }
    }

    int pad(int side) {
        return side == 0 ? getPaddingLeft() : side == 1 ? getPaddingTop() : side == 2 ? getPaddingRight() : getPaddingBottom();
    }

    static int spec(int dim, int available, boolean known) {
        if (dim > 0) return MeasureSpec.makeMeasureSpec(dim, MeasureSpec.EXACTLY);
        if (dim == ViewGroup.LayoutParams.MATCH_PARENT && known) return MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
        return MeasureSpec.makeMeasureSpec(Math.max(available, 0), known || available > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int n = getChildCount();
        lo = new int[2][n];
        hi = new int[2][n];
        size = new int[2][n];
        spread = new boolean[2][n];
        int[] specs = {widthSpec, heightSpec};
        int[] avail = new int[2];
        for (int ax = 0; ax < 2; ax++) avail[ax] = MeasureSpec.getSize(specs[ax]) - pad(ax) - pad(ax + 2);
        boolean wKnown = MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY;
        boolean hKnown = MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY;
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (child.getVisibility() == GONE) continue;
            child.measure(spec(lp.width, avail[0] - margin(lp, 0) - margin(lp, 2), wKnown),
                    spec(lp.height, avail[1] - lp.topMargin - lp.bottomMargin, hKnown));
            size[0][i] = child.getMeasuredWidth();
            size[1][i] = child.getMeasuredHeight();
            spread[0][i] = lp.width == 0;
            spread[1][i] = lp.height == 0;
            if (widthFromHeight(lp)) {
                size[0][i] = Math.round(size[1][i] * lp.ratio());
                spread[0][i] = false;
            }
        }
        int width = solveAxis(0, widthSpec);
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (child.getVisibility() == GONE) continue;
            int w = hi[0][i] - lo[0][i];
            if (lp.ratio() > 0 && lp.height == 0 && !widthFromHeight(lp)) {
                size[1][i] = Math.round(w / lp.ratio());
                spread[1][i] = false;
            } else if (lp.height <= 0) {
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        spec(lp.height, avail[1] - lp.topMargin - lp.bottomMargin, hKnown));
                size[1][i] = child.getMeasuredHeight();
            }
        }
        int height = solveAxis(1, heightSpec);
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.measure(MeasureSpec.makeMeasureSpec(hi[0][i] - lo[0][i], MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(hi[1][i] - lo[1][i], MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    /** With a ratio, the width follows the height when only the width is 0dp, or when the ratio starts with "W". */
    static boolean widthFromHeight(LayoutParams lp) {
        return lp.ratio() > 0 && lp.width == 0 && (lp.height != 0 || lp.dimensionRatio.startsWith("W"));
    }

    /** Places all children on one axis; returns the layout's own size on that axis. */
    int solveAxis(int ax, int spec) {
        int mode = MeasureSpec.getMode(spec), specSize = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.EXACTLY) {
            solve(ax, specSize);
            return specSize;
        }
        solve(ax, -1);
        int extent = pad(ax) + pad(ax + 2);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            extent = Math.max(extent, hi[ax][i] + margin(lp, ax + 2) + pad(ax + 2));
        }
        int own = mode == MeasureSpec.AT_MOST ? Math.min(extent, specSize) : extent;
        solve(ax, own);
        return own;
    }

    /** Resolves children whose anchors are known until none change; parentSize -1 when not known yet. */
    void solve(int ax, int parentSize) {
        int n = getChildCount();
        boolean[] done = new boolean[n];
        boolean progress = true;
        while (progress) {
            progress = false;
            for (int i = 0; i < n; i++) {
                if (done[i]) continue;
                LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                int s = anchor(lp.target[ax], lp.toFar[ax], ax, parentSize, done);
                int e = anchor(lp.target[ax + 2], lp.toFar[ax + 2], ax, parentSize, done);
                if (s == PENDING || e == PENDING) continue;
                place(ax, i, lp, s, e);
                done[i] = progress = true;
            }
        }
        for (int i = 0; i < n; i++) {
            if (!done[i]) place(ax, i, (LayoutParams) getChildAt(i).getLayoutParams(), NONE, NONE);
        }
    }

    int anchor(int target, boolean far, int ax, int parentSize, boolean[] done) {
        if (target == NONE) return NONE;
        if (target == 0) {
            if (!far) return pad(ax);
            return parentSize < 0 ? NONE : parentSize - pad(ax + 2);
        }
        for (int j = 0; j < getChildCount(); j++) {
            if (getChildAt(j).getId() == target) {
                if (!done[j]) return PENDING;
                return far ? hi[ax][j] : lo[ax][j];
            }
        }
        return NONE;
    }

    void place(int ax, int i, LayoutParams lp, int s, int e) {
        int sz = getChildAt(i).getVisibility() == GONE ? 0 : size[ax][i];
        int mNear = margin(lp, ax), mFar = margin(lp, ax + 2);
        if (s != NONE && e != NONE && spread[ax][i]) {
            lo[ax][i] = s + mNear;
            hi[ax][i] = Math.max(lo[ax][i], e - mFar);
            return;
        }
        if (s != NONE && e != NONE) {
            lo[ax][i] = s + mNear + Math.round((e - mFar - s - mNear - sz) * lp.bias[ax]);
        } else if (s != NONE) {
            lo[ax][i] = s + mNear;
        } else if (e != NONE) {
            lo[ax][i] = e - mFar - sz;
        } else {
            lo[ax][i] = pad(ax) + mNear;
        }
        hi[ax][i] = lo[ax][i] + sz;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) child.layout(lo[0][i], lo[1][i], hi[0][i], hi[1][i]);
        }
    }
}
