// Stand-in for CrashlyticsCore: the data-collection flag (b), the controller (f) and the log lines.
package d.b.b.m.f.g;

import java.util.ArrayList;
import java.util.List;

public class x {
    public final d0 b;
    public final r f = new r();
    public final List<String> logs = new ArrayList<>();

    public x(com.google.firebase.FirebaseApp app) {
        b = new d0(app);
    }

    public synchronized void log(String message) {
        logs.add(System.currentTimeMillis() + " " + message);
    }
}
