// Stand-in for the Play services deferred lifecycle helper: queues lifecycle steps until the delegate exists.
package d.b.a.b.f;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;

public abstract class a_2 {
    /** The delegate, once created. */
    public c_2 a;
    /** State saved before the delegate existed. */
    public Bundle b;
    private final LinkedList<k> steps = new LinkedList<>();

    /** Creates the delegate and hands it to e(). */
    protected abstract void d();

    /** Runs the step now, or queues it and creates the delegate. */
    public final void c(Bundle saved, k step) {
        if (a != null) {
            step.a(a);
            return;
        }
        steps.add(step);
        if (saved != null) {
            if (b == null) {
                b = new Bundle(saved);
            } else {
                b.putAll(saved);
            }
        }
        d();
    }

    protected final void e(c_2 delegate) {
        a = delegate;
        while (!steps.isEmpty()) {
            steps.removeFirst().a(delegate);
        }
        b = null;
    }

    /** Drops queued steps at or above the given state. */
    public final void b(int state) {
        steps.removeIf(step -> step.b >= state);
    }

    /** Shows that the map could not be created. */
    public static void a(FrameLayout frame) {
        TextView text = new TextView(frame.getContext());
        text.setText("Map unavailable");
        frame.addView(text);
    }
}
