// Stand-in for Firebase Analytics: records each logged event (measurement.events) for the run to read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final Recorder measurement = new Recorder();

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

        /** Records the event; the origin, the two flags and the timestamp are not used. */
        public synchronized void logEvent(String origin, String name, Bundle params, boolean firstFlag, boolean secondFlag, Long timestamp) {
            events.add(new Event(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }
}
