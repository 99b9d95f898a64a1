// Stand-in for Material TabLayout: a row of tab labels (from TabItem children or code); tapping one selects it and tells the listeners.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {
    /** Tab-selection listeners. */
    public final ArrayList<d_2> G = new ArrayList<>();
    final ArrayList<g> tabs = new ArrayList<>();
    g selected;

    /** Tab-selection listener: a reselected, b selected, c unselected. */
    public interface d_2 {
        void a(g tab);

        void b(g tab);

        void c(g tab);
    }

    /** One tab; d is its position. */
    public static class g {
        public int d = -1;
        CharSequence text;
        TextView view;

        /** Sets the label. */
        public g a(CharSequence text) {
            this.text = text;
            if (view != null) view.setText(text);
            return this;
        }
    }

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** TabItem children need no layout_width/height. */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return generateDefaultLayoutParams();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof TabItem) {
            c(j().a(((TabItem) child).text), tabs.isEmpty());
        } else {
            super.addView(child, index, params);
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    /** Adds a listener once. */
    public void b(d_2 listener) {
        if (!G.contains(listener)) G.add(listener);
    }

    /** New tab, not yet added. */
    public g j() {
        return new g();
    }

    /** Adds a tab at the end, selecting it when asked. */
    public void c(final g tab, boolean setSelected) {
        tab.d = tabs.size();
        tabs.add(tab);
        tab.view = new TextView(getContext());
        tab.view.setText(tab.text);
        tab.view.setGravity(Gravity.CENTER);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        tab.view.setPadding(pad, pad, pad, pad);
        tab.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tab);
            }
        });
        super.addView(tab.view, -1, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (setSelected) select(tab);
    }

    /** Removes all tabs. */
    public void l() {
        for (g tab : tabs) {
            removeView(tab.view);
            tab.view = null;
            tab.d = -1;
        }
        tabs.clear();
        selected = null;
    }

    void select(g tab) {
        ArrayList<d_2> listeners = new ArrayList<>(G);
        if (tab == selected) {
            for (d_2 listener : listeners) listener.a(tab);
            return;
        }
        g old = selected;
        if (old != null) {
            old.view.setSelected(false);
            for (d_2 listener : listeners) listener.c(old);
        }
        selected = tab;
        tab.view.setSelected(true);
        for (d_2 listener : listeners) listener.b(tab);
    }
}
