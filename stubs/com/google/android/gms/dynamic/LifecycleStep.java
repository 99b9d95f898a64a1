// Stand-in for a queued lifecycle step of the Play services DeferredLifecycleHelper; `state` is its state.
package com.google.android.gms.dynamic;

public abstract class LifecycleStep {
    public final int state;

    protected LifecycleStep(int state) {
        this.state = state;
    }

    public abstract void run(LifecycleDelegate delegate);
}
