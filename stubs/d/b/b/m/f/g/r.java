// Stand-in for CrashlyticsController: p takes the send-reports answer, q.a the unsent-reports check.
package d.b.b.m.f.g;

import d.b.a.b.n.k;

public class r {
    public final k<Boolean> p = new k<>();
    public final k<Void> q = new k<>();
}
