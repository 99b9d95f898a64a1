// Stand-in for Crashlytics DataCollectionArbiter: the collection flag, kept in preferences.
package com.google.firebase.crashlytics.internal.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.TaskCompletionSource;

public class DataCollectionArbiter {
    public final SharedPreferences sharedPreferences;
    public final com.google.firebase.FirebaseApp firebaseApp;
    /** guards dataCollectionEnabledTask and taskResolved */
    public final Object taskLock = new Object();
    /** completes while collection is enabled */
    public TaskCompletionSource<Void> dataCollectionEnabledTask = new TaskCompletionSource<>();
    public boolean taskResolved;
    /** true while the flag still comes from the manifest */
    public boolean setInManifest = true;
    /** the explicit flag, null when unset */
    public Boolean crashlyticsDataCollectionEnabled;

    public DataCollectionArbiter(com.google.firebase.FirebaseApp app) {
        firebaseApp = app;
        sharedPreferences = app.applicationContext.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE);
        crashlyticsDataCollectionEnabled = getDataCollectionValue(app.applicationContext);
        taskResolved = isAutomaticDataCollectionEnabled();
        if (taskResolved) dataCollectionEnabledTask.trySetResult(null);
    }

    /** the stored flag, or null when none is stored */
    public Boolean getDataCollectionValue(Context context) {
        return sharedPreferences.contains("firebase_crashlytics_collection_enabled")
                ? sharedPreferences.getBoolean("firebase_crashlytics_collection_enabled", true) : null;
    }

    /** the flag, enabled when unset */
    public synchronized boolean isAutomaticDataCollectionEnabled() {
        return crashlyticsDataCollectionEnabled == null || crashlyticsDataCollectionEnabled;
    }
}
