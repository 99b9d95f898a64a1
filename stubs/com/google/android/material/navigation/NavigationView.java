// Stand-in for Material NavigationView: shows the items of a framework Menu (inflated from the app's `menu` attribute) as clickable rows and reports taps to its listener.
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class NavigationView extends LinearLayout {
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    final Menu menu;
    OnNavigationItemSelectedListener listener;
    String shown = "";

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        menu = new PopupMenu(context, this).getMenu();
        int attr = context.getResources().getIdentifier("menu", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {attr});
            int menuRes = a.getResourceId(0, 0);
            a.recycle();
            if (menuRes != 0) new MenuInflater(context).inflate(menuRes, menu);
        }
        sync();
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Menu changes appear here only at the next measure pass, whereas the Material view
        // updates its rows as soon as its menu changes.
        sync();
        super.onMeasure(widthSpec, heightSpec);
    }

    /** Rebuilds the rows when the menu's items, titles or visibility changed. */
    void sync() {
        StringBuilder state = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            state.append(item.getItemId()).append(item.isVisible()).append(item.getTitle()).append('\n');
        }
        if (state.toString().equals(shown)) return;
        shown = state.toString();
        removeAllViews();
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setCompoundDrawablePadding(pad);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setVisibility(item.isVisible() ? VISIBLE : GONE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener's return value is ignored and no item is marked checked; the
                    // Material view checks the item when the listener returns true.
                    if (listener != null) listener.onNavigationItemSelected(item);
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
