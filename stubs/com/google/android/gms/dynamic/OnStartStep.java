// Stand-in for the DeferredLifecycleHelper's onStart step.
package com.google.android.gms.dynamic;

public class OnStartStep extends LifecycleStep {
    public OnStartStep(DeferredLifecycleHelper helper) {
        super(4);
    }

    @Override
    public void run(LifecycleDelegate delegate) {
        delegate.onStart();
    }
}
