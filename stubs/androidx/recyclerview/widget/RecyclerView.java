// Stand-in for AndroidX RecyclerView: a vertical LinearLayout holding one created-and-bound view per adapter item, rebuilt when the adapter reports changes, with item-decoration offsets as margins.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Every item gets its own view at once, with no recycling or scrolling, unlike AndroidX
 * RecyclerView.
 */
public class RecyclerView extends LinearLayout {
    Adapter<ViewHolder> adapter;
    final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    final ArrayList<ViewHolder> holders = new ArrayList<>();
    final State state = new State();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static abstract class LayoutManager {
    }

    public static class State {
    }

    public static abstract class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int viewType;
        final Rect baseMargins = new Rect();

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }
    }

    /** Change notifications of an adapter to the views showing it. */
    static class AdapterDataObservable {
        final ArrayList<RecyclerView> views = new ArrayList<>();

        void notifyChanged() {
            for (RecyclerView view : new ArrayList<>(views)) view.refresh();
        }

        /**
         * This is treated as a full change: every item is rebound, not only the inserted range as
         * in AndroidX.
         */
        void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyChanged();
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        final AdapterDataObservable mObservable = new AdapterDataObservable();

        public final void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            mObservable.notifyItemRangeInserted(positionStart, itemCount);
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }
    }

    /** This view always lays out vertically, as LinearLayoutManager does. */
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<? extends ViewHolder> newAdapter) {
        if (adapter != null) adapter.mObservable.views.remove(this);
        adapter = (Adapter<ViewHolder>) newAdapter;
        if (adapter != null) adapter.mObservable.views.add(this);
        holders.clear();
        removeAllViews();
        refresh();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        refresh();
    }

    /** Creates a view for each new position (or changed view type) and binds every item. */
    void refresh() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::refresh);
            return;
        }
        if (adapter == null) return;
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
            removeViewAt(holders.size());
        }
        Rect offsets = new Rect();
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = position < holders.size() ? holders.get(position) : null;
            if (holder == null || holder.viewType != type) {
                if (holder != null) {
                    holders.remove(position);
                    removeViewAt(position);
                }
                holder = adapter.onCreateViewHolder(this, type);
                holder.viewType = type;
                holders.add(position, holder);
                addView(holder.itemView, position);
                MarginLayoutParams lp = (MarginLayoutParams) holder.itemView.getLayoutParams();
                holder.baseMargins.set(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
            }
            // Each refresh rebinds every item, even when only a decoration was added, whereas
            // AndroidX binds only items that are new or marked changed.
            adapter.onBindViewHolder(holder, position);
            MarginLayoutParams lp = (MarginLayoutParams) holder.itemView.getLayoutParams();
            Rect base = holder.baseMargins;
            lp.setMargins(base.left, base.top, base.right, base.bottom);
            for (ItemDecoration decoration : decorations) {
                // Decoration offsets are added to the item's layout margins, so reading those
                // margins gives the sum; AndroidX keeps decoration insets apart from the margins.
                decoration.getItemOffsets(offsets, holder.itemView, this, state);
                lp.setMargins(lp.leftMargin + offsets.left, lp.topMargin + offsets.top,
                        lp.rightMargin + offsets.right, lp.bottomMargin + offsets.bottom);
            }
            holder.itemView.setLayoutParams(lp);
        }
    }
}
