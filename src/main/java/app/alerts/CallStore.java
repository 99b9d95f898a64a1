package app.alerts;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.core.AppModel;
import app.core.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The alert history: at most historySize alerts (the newest), one per tag, sorted oldest first.
 * allAlerts holds them all, visibleAlerts those that shouldKeep passes. Both are read and changed
 * under lock; the tasks run in order on the single-thread executor and save the history to the
 * app's files.
 */
public class CallStore {
    /* Fields */
    public final Object lock = new Object();
    public boolean active = true;
    public boolean reloadPending;
    public final int historySize;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final List<Alert> allAlerts = new ArrayList<>();
    public final List<Alert> visibleAlerts = new ArrayList<>();
    /**
     * The alerts read back by LoadTask; the list is never changed after it is set, so the fetcher
     * can copy it without the lock.
     */
    public List<Alert> loadedAlerts = Collections.emptyList();

    public static final String HISTORY_FILE = "alert_history";

    /* Constructors */
    public CallStore(int historySize, boolean reloadPending) {
        this.historySize = historySize;
        this.reloadPending = reloadPending;
    }

    /* Inner Types */
    public interface DataListener {
    }

    /**
     * Reads the saved history, shows it, then starts fetching after its newest alert (a full load
     * when there is none) on the main thread.
     */
    public class LoadTask implements Runnable {
        public final AppModel model;

        public LoadTask(AppModel model) {
            this.model = model;
        }

        @Override
        public void run() {
            List<Alert> stored = readHistory();
            long timestamp;
            synchronized (lock) {
                loadedAlerts = stored;
                merge(stored, true);
                timestamp = allAlerts.isEmpty() ? -1 : allAlerts.get(allAlerts.size() - 1).startTime + 1;
            }
            notifyListeners(CallStore.this);
            new Handler(Looper.getMainLooper()).post(model.new FetchTask(timestamp));
        }
    }

    /** Replaces the stored alerts with a full load. */
    public class LoadAlertsTask implements Runnable {
        public final List<Alert> alerts;

        public LoadAlertsTask(List<Alert> alerts) {
            this.alerts = alerts;
        }

        @Override
        public void run() {
            reloadPending = false;
            store(alerts, true);
        }
    }

    /** Merges fetched alerts into the stored ones. */
    public class AddAlertsTask implements Runnable {
        public final List<Alert> alerts;

        public AddAlertsTask(List<Alert> alerts) {
            this.alerts = alerts;
        }

        @Override
        public void run() {
            store(alerts, false);
        }
    }

    /** Merges one live alert into the stored ones. */
    public class AddAlertTask implements Runnable {
        public final Alert alert;

        public AddAlertTask(Alert alert) {
            this.alert = alert;
        }

        @Override
        public void run() {
            store(Collections.singletonList(alert), false);
        }
    }

    /* Public Methods */
    /**
     * A tagged alert whose tag is switched off, or an advert while ads are not shown, is hidden.
     */
    public boolean shouldKeep(Alert alert) {
        TopicTracker config = AppModel.instance.config;
        if (alert.priority == AlertFactory.AlertPriority.ADVERT) return config.shouldShowAds();
        TopicTracker.TopicTag tag = config.getTag(alert.category);
        return tag == null || tag.active;
    }

    /**
     * Position 0 is the newest alert; secondary picks the visible (filtered) list, else all.
     */
    public Alert getAlert(boolean secondary, int position) {
        synchronized (lock) {
            List<Alert> list = secondary ? visibleAlerts : allAlerts;
            return list.get(list.size() - 1 - position);
        }
    }

    /* Public Static Methods */
    /** Call under store.lock: an alert past its end time is EXPIRED. */
    public static void updateStates(CallStore store) {
        long now = System.currentTimeMillis() / 1000L;
        for (Alert a : store.allAlerts) {
            if (a.endTime < now) a.type = AlertFactory.AlertType.EXPIRED;
        }
    }

    public static void notifyListeners(CallStore store) {
        Intent intent = new Intent("FFList");
        intent.putExtra("FFMsgType", AlertFetcher.FetchResult.NEW_ALERTS);
        MainApplication.instance.localBroadcastManager.sendBroadcast(intent);
    }

    /* Private Methods */
    private void store(Collection<Alert> alerts, boolean replace) {
        List<Alert> snapshot;
        synchronized (lock) {
            merge(alerts, replace);
            snapshot = new ArrayList<>(allAlerts);
        }
        writeHistory(snapshot);
        notifyListeners(this);
    }

    /**
     * Call under lock. A later alert with the same tag replaces the earlier one; only the newest
     * historySize are kept.
     */
    private void merge(Collection<Alert> alerts, boolean replace) {
        LinkedHashMap<String, Alert> byTag = new LinkedHashMap<>();
        if (!replace) {
            for (Alert a : allAlerts) byTag.put(a.tag, a);
        }
        for (Alert a : alerts) byTag.put(a.tag, a);

        List<Alert> sorted = new ArrayList<>(byTag.values());
        Collections.sort(sorted, new Alert.AlertTimeComparator());
        int drop = Math.max(0, sorted.size() - historySize);
        allAlerts.clear();
        allAlerts.addAll(sorted.subList(drop, sorted.size()));

        visibleAlerts.clear();
        for (Alert a : allAlerts) {
            if (shouldKeep(a)) visibleAlerts.add(a);
        }
        updateStates(this);
    }

    private static File historyFile() {
        return new File(MainApplication.getAppContext().getFilesDir(), HISTORY_FILE);
    }

    private static List<Alert> readHistory() {
        File file = historyFile();
        if (!file.exists()) return Collections.emptyList();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            //noinspection unchecked
            return (List<Alert>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.e("CallStore", "History could not be read: " + e);
            return Collections.emptyList();
        }
    }

    private static void writeHistory(List<Alert> alerts) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(historyFile()))) {
            out.writeObject(alerts);
        } catch (IOException e) {
            Log.e("CallStore", "History could not be saved: " + e);
        }
    }
}
