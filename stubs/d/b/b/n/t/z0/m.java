// Stand-in for the completion listener that completes a write's task.
package d.b.b.n.t.z0;

import com.google.android.gms.tasks.TaskCompletionSource;

public class m implements d.b.b.n.g.a_2 {
    public final TaskCompletionSource<Void> a;

    public m(TaskCompletionSource<Void> source) {
        a = source;
    }

    @Override
    public void a(d.b.b.n.d_2 error, d.b.b.n.g ref) {
        if (error == null) a.trySetResult(null);
        else a.trySetException(new d.b.b.n.e_2(error.b));
    }
}
