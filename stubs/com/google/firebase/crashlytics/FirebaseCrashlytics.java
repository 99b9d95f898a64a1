// Stand-in for FirebaseCrashlytics: log lines and the collection flag are kept in core (nothing is sent).
package com.google.firebase.crashlytics;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;
    public final CrashlyticsCore core;

    private FirebaseCrashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) instance = new FirebaseCrashlytics(new CrashlyticsCore(com.google.firebase.FirebaseApp.getInstance()));
        return instance;
    }

    public void log(String message) {
        core.log(message);
    }
}
