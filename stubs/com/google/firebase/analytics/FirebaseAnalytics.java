// Stand-in for Firebase Analytics: records each logged event (a.events) for the run to read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final Recorder a = new Recorder();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public static class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static class Recorder {
        public final List<Event> events = new ArrayList<>();

        /** logEvent(origin, name, params, ...) */
        public synchronized void c(String origin, String name, Bundle params, boolean a, boolean b, Long timestamp) {
            events.add(new Event(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }
}
