// Stand-in for the Play services DeferredLifecycleHelper: queues lifecycle steps until the delegate exists.
package com.google.android.gms.dynamic;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;

public abstract class DeferredLifecycleHelper {
    /** The delegate, once created. */
    public LifecycleDelegate delegate;
    /** State saved before the delegate existed. */
    public Bundle savedState;
    private final LinkedList<LifecycleStep> steps = new LinkedList<>();

    /** Creates the delegate and hands it to onDelegateCreated(). */
    protected abstract void createDelegate();

    /** Runs the step now, or queues it and creates the delegate. */
    public final void runOrQueue(Bundle saved, LifecycleStep step) {
        if (delegate != null) {
            step.run(delegate);
            return;
        }
        steps.add(step);
        if (saved != null) {
            if (savedState == null) {
                savedState = new Bundle(saved);
            } else {
                savedState.putAll(saved);
            }
        }
        createDelegate();
    }

    protected final void onDelegateCreated(LifecycleDelegate created) {
        delegate = created;
        while (!steps.isEmpty()) {
            steps.removeFirst().run(created);
        }
        savedState = null;
    }

    /** Drops queued steps at or above the given state. */
    public final void dropStepsFrom(int state) {
        steps.removeIf(step -> step.state >= state);
    }

    /** Shows that the map could not be created. */
    public static void showGooglePlayUnavailableMessage(FrameLayout frame) {
        TextView text = new TextView(frame.getContext());
        text.setText("Map unavailable");
        frame.addView(text);
    }
}
