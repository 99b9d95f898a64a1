// Stand-in for CrashlyticsController: p takes the send-reports answer, q the unsent-reports check.
package d.b.b.m.f.g;

import com.google.android.gms.tasks.TaskCompletionSource;

public class r {
    public final TaskCompletionSource<Boolean> p = new TaskCompletionSource<>();
    public final TaskCompletionSource<Void> q = new TaskCompletionSource<>();
}
