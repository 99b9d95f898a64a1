// Stand-in for the deferred lifecycle helper's onStart step.
package d.b.a.b.f;

public class h extends k {
    public h(a_2 helper) {
        super(4);
    }

    @Override
    public void a(c_2 delegate) {
        delegate.onStart();
    }
}
