// Stand-in for the deferred lifecycle helper's onResume step.
package d.b.a.b.f;

public class j extends k {
    public j(a_2 helper) {
        super(5);
    }

    @Override
    public void a(c_2 delegate) {
        delegate.onResume();
    }
}
