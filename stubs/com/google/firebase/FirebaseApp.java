// Stand-in for FirebaseApp: the application context and its options.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    public final Context applicationContext;
    public final FirebaseOptions options;

    private FirebaseApp(Context context) {
        applicationContext = context;
        options = new FirebaseOptions(context);
    }

    /** The app of the running application. */
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            Context context = android.app.ActivityThread.currentApplication();
            if (context == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
            instance = new FirebaseApp(context);
        }
        return instance;
    }

    /** This app is never deleted. */
    public void checkNotDeleted() {
    }
}
