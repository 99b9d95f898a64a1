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
    public final ArrayList<OnTabSelectedListener> selectedListeners = new ArrayList<>();
    final ArrayList<Tab> tabs = new ArrayList<>();
    Tab selected;

    public interface OnTabSelectedListener {
        void onTabReselected(Tab tab);

        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);
    }

    /** One tab at its position. */
    public static class Tab {
        public int position = -1;
        CharSequence text;
        TextView view;

        public Tab setText(CharSequence text) {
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
            addTab(newTab().setText(((TabItem) child).text), tabs.isEmpty());
        } else {
            // Other children are added as normal views; Material throws IllegalArgumentException
            // for any child that is not a TabItem.
            super.addView(child, index, params);
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    /** Adds a listener once. */
    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!selectedListeners.contains(listener)) selectedListeners.add(listener);
    }

    /** New tab, not yet added. */
    public Tab newTab() {
        return new Tab();
    }

    /** Adds a tab at the end, selecting it when asked. */
    public void addTab(final Tab tab, boolean setSelected) {
        // A tab added twice or made by another layout is accepted; Material throws for a tab not
        // made by this layout.
        tab.position = tabs.size();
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

    public void removeAllTabs() {
        for (Tab tab : tabs) {
            removeView(tab.view);
            tab.view = null;
            tab.position = -1;
        }
        tabs.clear();
        selected = null;
    }

    void select(Tab tab) {
        // Listeners run in the order added; Material calls them from the last added back to the
        // first.
        ArrayList<OnTabSelectedListener> listeners = new ArrayList<>(selectedListeners);
        if (tab == selected) {
            for (OnTabSelectedListener listener : listeners) listener.onTabReselected(tab);
            return;
        }
        Tab old = selected;
        if (old != null) {
            old.view.setSelected(false);
            for (OnTabSelectedListener listener : listeners) listener.onTabUnselected(old);
        }
        selected = tab;
        tab.view.setSelected(true);
        for (OnTabSelectedListener listener : listeners) listener.onTabSelected(tab);
    }
}
