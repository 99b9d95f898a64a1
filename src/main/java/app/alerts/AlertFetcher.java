package app.alerts;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.AppModel;
import app.core.MainApplication;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import app.util.AppHelpers;

/**
 * Coordinates queued fetch requests. Each fetch queries the primary topic and the secondary one if
 * present; the results are merged and handed to the CallStore once every query has reported.
 */
public class AlertFetcher {
    /* Fields */
    public final DatabaseReference primaryRef;
    public final DatabaseReference secondaryRef;
    public final int requiredCount;
    public final boolean hasSecondary;
    public final CallStore store;
    public final TopicTracker config;
    public final AlertListener alertListener;
    public List<Alert> alerts;

    /**
     * Guards alerts, completedCount and lastTimestamp.
     */
    public final Object alertsLock;
    public int completedCount;
    public long lastTimestamp;

    public Query primaryQuery = null;
    public Query secondaryQuery = null;
    public FetchCallback primaryCallback = null;
    public FetchCallback secondaryCallback = null;

    /**
     * Requested start times, guarded by pendingLock; the head is the request in progress. A
     * positive value fetches from that time, 0 or -1 is a full load, -2 is a refresh.
     */
    public final ArrayDeque<Long> pendingTimestamps = new ArrayDeque<>(5);
    public final Object pendingLock = new Object();
    public long nextTimestamp = 0; // always makes sure that timestamp doesn't regress

    /**
     * Single-thread executors keep queries and parsing in order; the parse executor is also handed
     * to AlertListener.
     */
    public final ExecutorService fetchExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService parseExecutor = Executors.newSingleThreadExecutor();


    /* Inner Classes for Callbacks */
    public class FetchCallback implements ValueEventListener {
        public final boolean isPrimary;

        public FetchCallback(boolean isPrimary) {
            this.isPrimary = isPrimary;
        }

        @Override
        public void onDataChange(DataSnapshot ds) {
            long unix = System.currentTimeMillis() / 1000L;
            Object cacheRaw = ds.getValue();
            // A value that is not a Map counts as a successful, empty completion, so the
            // completion count still advances.
            if (!(cacheRaw instanceof Map)) {
                notifyResult(FetchResult.NOTHING, null);
                onFetchComplete(null, true);
                return;
            }

            //noinspection unchecked
            Map<String, Object> cache = (Map<String, Object>) cacheRaw;
            // Parsing runs off the callback thread; the task itself calls onFetchComplete.
            parseExecutor.submit(new AlertParseTask(isPrimary, cache));
        }

        @Override
        public void onCancelled(DatabaseError dbe) {
            // A failure still counts toward completedCount, so one failed query does not stall the
            // dispatch.
            String error = "List fetch failed primary: " + isPrimary + ", err: " + dbe.getMessage();
            Log.i("MessageFetch", error);
            notifyResult(FetchResult.FAILURE, error);
            onFetchComplete(null, false);
        }
    }

    public class AlertParseTask implements Runnable {
        /* Fields */
        public final boolean primary;
        public String lastError = null;
        public final Map<String, Object> data;

        /* Constructors */
        public AlertParseTask(boolean primary, Map<String, Object> data) {
            this.primary = primary;
            this.data = data;
        }

        /* Runnable */
        @Override
        public void run() {
            // Bad entries are logged and skipped; one bad alert does not drop the rest.
            List<Alert> workingAlerts = new ArrayList<>(data.size());

            for(Map.Entry<String, Object> entry : data.entrySet()) {
                Alert alert = null;
                if (entry == null) {
                    lastError = "Alert List entry was null!";
                }
                else {
                    String key = entry.getKey();
                    Object val = entry.getValue();
                    if (!(val instanceof Map)) {
                        lastError = "Data for alert was missing, or an invalid type.";
                    }
                    else {
                        // casting value from entry is safe after above check.
                        //noinspection unchecked
                        ParseResult result = AppHelpers.parseAlert(key, (Map<String, Object>) val, primary);
                        // lastError keeps the latest message and is what gets logged for this
                        // entry.
                        if (result.alert == null) lastError = result.error;
                        else alert = result.alert;
                    }
                }

                // remember to add the parsed alert
                if (alert == null) Log.i("MessageFetch", lastError);
                else workingAlerts.add(alert);
            }// end loop

            Log.i("MessageFetch", "Alert found: " + workingAlerts.size() + ", main: " + primary);
            // Reported as success even if every entry failed to parse.
            onFetchComplete(workingAlerts, true);
        }
    }

    public class FetchQueryTask implements Runnable {
        /* Fields */
        public final long timestamp;

        /* Constructors */
        public FetchQueryTask(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public void run() {
            // on the first fetch, create the callbacks
            if (primaryCallback == null) primaryCallback = new FetchCallback(true);
            // Callbacks are created once and reused for every later query.
            if (hasSecondary && secondaryCallback == null) {
                secondaryCallback = new FetchCallback(false);
            }

            long queryStartTime = timestamp;
            // A positive timestamp builds the query from that time; zero or negative values (full
            // load or refresh) use the topic's count instead.
            if (queryStartTime > 0) {
                primaryQuery = primaryRef.orderByChild("unix_timestamp").startAt(queryStartTime);
            }
            else {
                primaryQuery = primaryRef.orderByChild("unix_timestamp").limitToLast(config.mainTopic.count);
            }
            if (hasSecondary) {
                Query query = secondaryRef.orderByChild("unix_timestamp");
                if (queryStartTime > 0) {
                    secondaryQuery = query.startAt(queryStartTime);
                }
                else {
                    secondaryQuery = query.limitToLast(config.secondTopic.count);
                }
            }

            primaryQuery.addListenerForSingleValueEvent(primaryCallback);
            if (hasSecondary) secondaryQuery.addListenerForSingleValueEvent(secondaryCallback);
        }

    }

    public AlertFetcher(CallStore store, TopicTracker config) {
        this.store = store;
        this.config = config;

        // check that primary isn't null or empty first, if so crash hard because this should never be allowed!
        TopicTracker.TopicPath topicTmp = config.mainTopic;
        String topicTmpPath = topicTmp.name;
        // Only the main topic is required; a null or empty name fails construction.
        if (topicTmpPath == null || topicTmpPath.isEmpty())
            throw new IllegalStateException("Main Topic is emoty!");

        // primary is guaranteed to always exist, secondary is never guaranteed!
        DatabaseReference refSecondary = null;
        String path = topicTmp.buildPath() + "/alert_messages";
        primaryRef = FirebaseDatabase.getInstance().getReference(path);

        topicTmp = config.secondTopic;
        // A secondary topic with a null name is treated as absent; an empty name still builds a
        // ref.
        if (topicTmp != null && topicTmp.name != null) {
            path = config.secondTopic.buildPath() + "/alert_messages";
            refSecondary = FirebaseDatabase.getInstance().getReference(path);
        }

        // now assign everything in the correct order to avoid "final" weirdness.
        secondaryRef = refSecondary;
        hasSecondary = secondaryRef != null;
        // Query reports needed before a dispatch: 2 with a secondary topic, else 1.
        requiredCount = hasSecondary ? 2 : 1;

        alertListener = new AlertListener(store, primaryRef, secondaryRef, parseExecutor);
        lastTimestamp = -1;

        // A copy of the store's loaded alerts, so fetched alerts are merged on top of them.
        alerts = new ArrayList<>(store.loadedAlerts);

        alertsLock = new Object();
        completedCount = 0;
    }


    /**
     * Finishes the request at the head of the queue and starts the next, all under pendingLock so
     * enqueueing cannot interleave. When the queue empties, live listening resumes from
     * nextTimestamp (a no-op while it still runs).
     */
    public final void dispatchPending() {
        long timestamp;
        synchronized(pendingLock) {
            if (pendingTimestamps.isEmpty()) return;
            timestamp = pendingTimestamps.poll();

            // A refresh only rebuilds the store's visible list; no fetch results are delivered and
            // no fetch state is reset.
            if (timestamp == -2) {
                // a refresh request was made, refresh the cache
                synchronized (store.lock) {
                    if (store.active) store.executor.submit(new AlertRefreshTask(store));
                }
            }
            else {
                // Zero or negative (requestLatest uses -1) replaces the store's alerts; a positive
                // timestamp adds to them.
                if (timestamp <= 0) {
                    // a full load of the fetched alerts
                    List<Alert> fetched = alerts;
                    synchronized (store.lock) {
                        if (store.active) store.executor.submit(store.new LoadAlertsTask(fetched));
                    }
                }
                else {
                    List<Alert> fetched = alerts;
                    synchronized (store.lock) {
                        if (store.active) store.executor.submit(store.new AddAlertsTask(fetched));
                    }
                }

                // One past the later of the newest fetched start time and the request time. E.g.
                // lastTimestamp 100 and request 50 give 101; with no alerts lastTimestamp is -1,
                // so a full load of -1 gives 0.
                nextTimestamp = Math.max(lastTimestamp, timestamp) + 1;
                // Reset after the store task is queued: fetched still points at the old list, and
                // the new list does not touch it.
                resetFetch();
            }

            // unblock the next scheduled request
            if (!pendingTimestamps.isEmpty()) {
                // The next request starts only now, so fetch queries never overlap.
                timestamp = pendingTimestamps.peekFirst();

                // if this timestamp is for a refresh request
                if (timestamp <= -2) {
                    // A refresh has no query to wait for; the trigger re-enters dispatchPending,
                    // which then polls it.
                    fetchExecutor.submit(new FetchTrigger(this));
                }
                else startListening(timestamp);
            }
            else alertListener.start(nextTimestamp);
        }
    }

    /**
     * The live listener is stopped before a fetch so the two do not both deliver; dispatchPending
     * restarts it once the queue drains.
     */
    public final void startListening(long timestamp) {
        // the listener may not be active yet
        synchronized (alertListener.lock) {
            if (alertListener.listening) alertListener.stopWatching();
        }

        fetchExecutor.submit(new FetchQueryTask(timestamp));
    }

    /**
     * Add the given timestamp to the queue if it is <b>not</b> redundant.<br><br>
     * We do not wish to enqueue timestamps above the previous, or a timestamp equal
     * to the previous, unless the previous one is a refresh request.<br><br>
     * @param timestamp the {@code long} timestamp to be checked and enqueued if valid.
     * @return {@code -1} if the timestamp is <b>redundant</b> and should be disposed,
     *          {@code 1} if the queue was empty, {@code 0} otherwise.
     */
    public final int enqueueTimestamp(long timestamp) {
        // An empty queue means nothing is in flight; 1 tells the caller to start this request now.
        if (pendingTimestamps.isEmpty()) {
            pendingTimestamps.add(timestamp);
            return 1;
        }

        // Only the last queued value is compared. E.g. queue [50]: 50 and 70 are dropped, 30 and
        // -1 are queued; after a -2, any different value is queued.
        long prevTimestamp = pendingTimestamps.peekLast();

        // if the timestamp wishes to reuse the same timestamp...
        if (timestamp == prevTimestamp) return -1;

        // a previous refresh request (-2) accepts any following timestamp
        if (prevTimestamp != -2) {
            // if this timestamp is later than the previous timestamp...
            if (timestamp > prevTimestamp) return -1;
        }

        pendingTimestamps.add(timestamp);
        return 0;
    }

    public final void resetFetch() {
        synchronized (alertsLock) {
            // A fresh list, so a list already handed to the store is not changed afterwards.
            alerts = new ArrayList<>(store.loadedAlerts);
            completedCount = 0;
            lastTimestamp = -1;
        }
    }

    /* Public Methods */
    public boolean requestFetch(long timestamp) {
        synchronized (pendingLock) {
            // avoid processing unneccessary requests of they are redundant
            int result = enqueueTimestamp(timestamp);
            // False only when the request was dropped as redundant.
            if (result < 0) return false;
            // A refresh has no query: the trigger dispatches it, as dispatchPending does.
            if (result > 0) {
                if (timestamp <= -2) fetchExecutor.submit(new FetchTrigger(this));
                else startListening(timestamp);
            }
        }

        return true;
    }

    public boolean requestLatest() {
        // pass in an illegal state which will cause the next internal time fetch to start over.
        return requestFetch(-1);
    }

    /**
     * After a main-topic change: the refs are final, so this fetcher stops listening and the model
     * gets a new one for the new topic's paths, which starts with a full load that replaces the
     * stale history.
     */
    public void restart() {
        synchronized (alertListener.lock) {
            if (alertListener.listening) alertListener.stopWatching();
        }
        store.loadedAlerts = Collections.emptyList();
        AppModel model = AppModel.instance;
        model.alertFetcher = new AlertFetcher(store, config);
        model.new FetchTask(-1L).run();
    }

    /* Private Methods */
    private boolean onFetchComplete(List<Alert> newAlerts, boolean isSuccess) {
        boolean dispatchNow = false;

        // ensure only one alert fetch can modify at any given time
        synchronized (alertsLock) {
            // A null list (failed or empty query) still counts as one completion.
            if (newAlerts != null) alerts.addAll(newAlerts);

            // check whether or not we can dispatch.
            completedCount++;
            // Once every topic has reported, the merged list is sorted by start time and the
            // newest start time kept for the next listen point.
            if (completedCount >= requiredCount) {
                dispatchNow = true;

                if (!alerts.isEmpty()) {
                    Collections.sort(alerts, new Alert.AlertTimeComparator());
                    lastTimestamp = alerts.get(alerts.size()-1).startTime;
                }
            }
        }// end this part of sync

        // not all fetches have completed yet
        if (!dispatchNow) return false;
        // Called outside alertsLock; dispatchPending takes pendingLock and later alertsLock inside
        // resetFetch.
        dispatchPending();
        return true;
    }


    /* Private Static Methods */
    private static void notifyResult(FetchResult result, String errorMessage) {
        LocalBroadcastManager manager = MainApplication.instance.localBroadcastManager;
        // Action "FFList" carries the FetchResult under "FFMsgType" and an optional error text
        // under "FFExtraData".
        Intent utility = new Intent("FFList");
        utility.putExtra("FFMsgType", result);
        if (errorMessage != null) utility.putExtra("FFExtraData", errorMessage);
        manager.sendBroadcast(utility);
    }

    /* Result Types */
    public enum FetchResult {
        NEW_ALERTS,
        FAILURE,
        NOTHING,
        TIMEOUT
    }
}
