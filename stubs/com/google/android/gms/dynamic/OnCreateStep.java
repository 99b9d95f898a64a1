// Stand-in for the DeferredLifecycleHelper's onCreate step.
package com.google.android.gms.dynamic;

import android.os.Bundle;

public class OnCreateStep extends LifecycleStep {
    private final Bundle saved;

    public OnCreateStep(DeferredLifecycleHelper helper, Bundle saved) {
        super(1);
        this.saved = saved;
    }

    @Override
    public void run(LifecycleDelegate delegate) {
        delegate.onCreate(saved);
    }
}
