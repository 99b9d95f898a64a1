package app.alerts;

import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.core.EventRegistration;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import app.util.AppHelpers;

/**
 * Keeps queries attached on the primary and optional secondary alert lists from a start time on,
 * and hands each parsed alert to the store one at a time.
 */
public class AlertListener {
    /* Fields */
    public final Object lock = new Object();
    /**
     * Read and set under lock by start and AlertFetcher.startListening; startWatching and
     * stopWatching do not take it themselves.
     */
    public boolean listening = false;

    public final ExecutorService executor;

    public final CallStore store;
    public final boolean hasSecondary;
    public final DatabaseReference primaryRef;
    public final DatabaseReference secondaryRef;

    // these are initialized on first run and recycled after that
    public Query primaryQuery = null;
    public Query secondaryQuery = null;
    /**
     * The same tag objects are used when attaching and when detaching in stopWatching.
     */
    public ListenerTag primaryTag = null;
    public ListenerTag secondaryTag = null;

    public class AlertDispatchTask implements Runnable {
        /* Fields */
        public final String key;
        public final Map<String, Object> data;
        public final boolean primary;

        /* Constructors */
        public AlertDispatchTask(String key, Map<String, Object> data, boolean primary) {
            this.key = key;
            this.data = data;
            this.primary = primary;
        }

        /* Runnable */
        @Override
        public void run() {
            // A failed parse is logged and dropped; nothing is sent to the store.
            ParseResult result = AppHelpers.parseAlert(key, data, primary);
            Alert alert = result.alert;
            if (alert == null) Log.e("MessageListen", "Failed to convert map to alert: " + result.error);
            else {
                // active is checked under store.lock so no task is submitted while the store is
                // inactive.
                synchronized (store.lock) {
                    if (store.active) store.executor.submit(store.new AddAlertTask(alert));
                }
            }
        }
    }

    // Tags the child listeners as primary or secondary
    public class ListenerTag implements ChildEventListener {
        public final boolean isPrimary;

        public ListenerTag(boolean isPrimary) {
            this.isPrimary = isPrimary;
        }

        public final String tagName() {
            return isPrimary ? "primary" : "secondary";
        }

        /**
         * A child added to the watched list is parsed and stored on the executor.
         */
        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
            Object value = snapshot.getValue();
            if (!(value instanceof Map)) {
                Log.i("MessageListen", "Ignoring non-map child on " + tagName());
                return;
            }
            //noinspection unchecked
            executor.submit(new AlertDispatchTask(snapshot.getKey(), (Map<String, Object>) value, isPrimary));
        }
    }

    public AlertListener(CallStore store, DatabaseReference primaryRef, DatabaseReference secondaryRef, ExecutorService executor) {
        this.primaryRef = primaryRef;
        this.secondaryRef = secondaryRef;
        this.hasSecondary = secondaryRef != null;

        this.store = store;
        this.executor = executor;
    }


    public final void startWatching(long timestamp) {
        // the first run must create these objects
        listening = true;
        if (primaryTag == null) primaryTag = new ListenerTag(true);
        if (hasSecondary && secondaryTag == null) secondaryTag = new ListenerTag(false);

        Log.i("MessageListen", "starting to watch for new alerts: " + timestamp);

        // A positive timestamp watches from that time; otherwise the query is built with 1, not
        // with the topic count the fetch uses.
        if (timestamp > 0) {
            Log.i("MessageListen", "LISTENING AT: " + timestamp);
            primaryQuery = primaryRef.orderByChild("unix_timestamp").startAt(timestamp);
        }
        else {
            primaryQuery = primaryRef.orderByChild("unix_timestamp").limitToLast(1);
        }

        if (hasSecondary) {
            Query query = secondaryRef.orderByChild("unix_timestamp");
            if (timestamp > 0) {
                secondaryQuery = query.startAt(timestamp);
            }
            else {
                secondaryQuery = query.limitToLast(1);
            }
        }

        primaryQuery.addEventRegistration(new EventRegistration(primaryQuery.repo, primaryTag, primaryQuery.getSpec()));

        // do not build with this option if secondary doesn't exist
        if (hasSecondary) {
            // Attached only when a secondary exists; secondaryQuery stays null otherwise.
            secondaryQuery.addEventRegistration(new EventRegistration(secondaryQuery.repo, secondaryTag, secondaryQuery.getSpec()));
        }
    }


    /**
     * Start listening to the internal queries.<br><br><b>THIS METHOD SHOULD ONLY BE CALLED
     * FROM ONE THREAD ONLY!</b>
     * @param timestamp a {@code long} in seconds offset from unix epoch.
     * @return {@code true} if the listener was stopped and a new instance
     *         was started, {@code false} otherwise.
     */
    public boolean start(long timestamp) {
        synchronized (lock) {
            if (listening) return false;
            startWatching(timestamp);
            return true;
        }
    }

    public final void stopWatching() {
        // Detaches from both query and ref; the null checks cover a stop before any start, and
        // secondaryRef is null without a secondary topic.
        if (primaryQuery != null) primaryQuery.removeEventListener(primaryTag);
        primaryRef.removeEventListener(primaryTag);

        // detach from secondary after the primary
        if (secondaryQuery != null) secondaryQuery.removeEventListener(secondaryTag);
        if (secondaryRef != null) secondaryRef.removeEventListener(secondaryTag);

        // Queries are cleared so the next startWatching builds fresh ones; tags are kept.
        listening = false;
        primaryQuery = null;
        secondaryQuery = null;
    }
}
