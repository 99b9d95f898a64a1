// Stand-in for Material Snackbar: a message bar with an optional action button, added at the bottom of the nearest content frame.
package com.google.android.material.snackbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;

    final FrameLayout parent;
    final LinearLayout bar;
    final Button action;
    final int duration;
    final Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            parent.removeView(bar);
        }
    };

    Snackbar(FrameLayout parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        bar = new LinearLayout(parent.getContext());
        bar.setBackgroundColor(0xFF323232);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView message = new TextView(parent.getContext());
        message.setText(text);
        message.setTextColor(0xFFFFFFFF);
        int pad = Math.round(14 * parent.getResources().getDisplayMetrics().density);
        message.setPadding(pad, pad, pad, pad);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        action = new Button(parent.getContext());
        action.setVisibility(View.GONE);
        bar.addView(action);
    }

    public static Snackbar make(View view, int resId, int duration) {
        FrameLayout fallback = null;
        // Unlike Material, this search does not pick a CoordinatorLayout ancestor first.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof FrameLayout) {
                fallback = (FrameLayout) v;
                if (v.getId() == android.R.id.content) break;
            }
        }
        if (fallback == null) throw new IllegalArgumentException("No suitable parent found from the given view.");
        return new Snackbar(fallback, view.getResources().getText(resId), duration);
    }

    public Snackbar setAction(int resId, final View.OnClickListener listener) {
        action.setText(resId);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss.run();
            }
        });
        return this;
    }

    /**
     * Nothing is queued here, so an earlier bar stays up; Material dismisses it first.
     */
    public void show() {
        if (bar.getParent() == null) {
            parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        // Any other duration means 2750 ms here; Material takes a positive duration as
        // milliseconds.
        if (duration != LENGTH_INDEFINITE) bar.postDelayed(dismiss, duration == LENGTH_SHORT ? 1500 : 2750);
    }
}
