package ca.alrono.alrono;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.MainApplication;

public class AlroNoApp extends MainApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MainApplication.instance = this;

        // Lazily create the shared local broadcast manager
        Context applicationContext = getApplicationContext();
        LocalBroadcastManager manager;
        // Locking on LocalBroadcastManager.mLock means two threads cannot each create an instance,
        // and every caller gets the same one.
        synchronized (LocalBroadcastManager.mLock) {
            if (LocalBroadcastManager.mInstance == null) {
                LocalBroadcastManager.mInstance =
                        new LocalBroadcastManager(applicationContext.getApplicationContext());
            }
            manager = LocalBroadcastManager.mInstance;
        }
        localBroadcastManager = manager;
    }
}
