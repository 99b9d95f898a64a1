// Stand-in for CrashlyticsCore: the data-collection flag, the controller and the log lines.
package com.google.firebase.crashlytics.internal.common;

import java.util.ArrayList;
import java.util.List;

public class CrashlyticsCore {
    public final DataCollectionArbiter dataCollectionArbiter;
    public final CrashlyticsController controller = new CrashlyticsController();
    public final List<String> logs = new ArrayList<>();

    public CrashlyticsCore(com.google.firebase.FirebaseApp app) {
        dataCollectionArbiter = new DataCollectionArbiter(app);
    }

    public synchronized void log(String message) {
        // Lines stay in this list; Crashlytics writes them to a log file.
        logs.add(System.currentTimeMillis() + " " + message);
    }
}
