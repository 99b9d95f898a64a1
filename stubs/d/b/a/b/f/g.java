// Stand-in for the deferred lifecycle helper's onCreate step.
package d.b.a.b.f;

import android.os.Bundle;

public class g extends k {
    private final Bundle saved;

    public g(a_2 helper, Bundle saved) {
        super(1);
        this.saved = saved;
    }

    @Override
    public void a(c_2 delegate) {
        delegate.onCreate(saved);
    }
}
