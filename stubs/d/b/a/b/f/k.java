// Stand-in for a queued lifecycle step of the Play services deferred lifecycle helper; `b` is its state.
package d.b.a.b.f;

public abstract class k {
    public final int b;

    protected k(int state) {
        b = state;
    }

    public abstract void a(c_2 delegate);
}
