package ca.alrono.alrono;

import android.content.Context;

import b.r.a.a_2;

import app.core.MainApplication;

public class AlroNoApp extends MainApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MainApplication.instance = this;

        // Lazily create the shared local broadcast manager
        Context applicationContext = getApplicationContext();
        a_2 manager;
        // Locking on a_2.f means two threads cannot each create an instance, and every caller gets
        // the same one.
        synchronized (a_2.f) {
            if (a_2.g == null) {
                a_2.g = new a_2(applicationContext.getApplicationContext());
            }
            manager = a_2.g;
        }
        localBroadcastManager = manager;
    }
}
