// Stand-in for the DeferredLifecycleHelper's onResume step.
package com.google.android.gms.dynamic;

public class OnResumeStep extends LifecycleStep {
    public OnResumeStep(DeferredLifecycleHelper helper) {
        super(5);
    }

    @Override
    public void run(LifecycleDelegate delegate) {
        delegate.onResume();
    }
}
