/*
 * Holds app-wide state that other code reaches through the static instance: data stores, feature
 * flags, permission and location helpers, and connection state guarded by lock. ConnectionChecker
 * reads connectivity under lock and sends a local "ConnectionRetry" broadcast through
 * MainApplication's manager. That broadcast carries the retry flags that setPaused and other
 * writers set under the same lock. FetchTask asks alertFetcher for a fetch at its timestamp, then
 * attaches the refetch timer's shared listener to one or two database references. pollRequest and
 * FetchTask both read instance, so it must be set before either runs.
 */
package app.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.alerts.Alert;
import app.alerts.AlertFetcher;
import app.alerts.CallStore;
import app.alerts.RefetchTimer;
import app.alerts.TopicTracker;
import app.imaging.ReportSender;
import app.imaging.StorageUploader;
import app.imaging.UploadState;
import app.info.AppUtilities;
import app.info.Contact;
import app.info.ContactsSync;
import app.info.LocationHelper;
import app.info.WebViewData;
import app.registration.RegistrationStore;
import app.util.StringUtil;

import com.google.firebase.database.DatabaseReference;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class AppModel implements CallStore.DataListener {

    /* Data Storage Objects */
    public CallStore dataStore = null;
    public AlertFetcher alertFetcher = null;
    public ReportSender reportSender = null;
    public UploadState uploadState = null;
    public StorageUploader storageUploader = null;
    public ContactsSync contactsSync = null;
    public LruCache<String, Bitmap> bitmapCache;
    public String[] languageKeys = null;
    public String[] extraLanguages = null;
    public String[] extraLanguageKeys = null;

    /* Connection Management */
    public final Object lock = new Object();
    public boolean connected = false;
    public boolean retryTopics = false;
    public boolean retryFirebase = false;

    /**
     * A single worker thread, so tasks scheduled on it run one at a time rather than overlapping.
     */
    public final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor();
    public ScheduledFuture<?> scheduledTask = null;
    public final ConnectionChecker connectionChecker = new ConnectionChecker();

    /* Data Load State */
    public int scrollMaxHeightPx = 0;
    public boolean initialized = false;
    public boolean loggedIn = false;
    public float textSize = 17.6f;
    public boolean sendsReports = false;
    public boolean fetching = false;
    public boolean usesWebInfo = false;
    public Contact[] contacts = null;

    /* Features and settings, set by NotificationScreen's static block */
    public boolean usesLocation = false;
    public boolean usesGoogleMaps = false;
    public boolean usesCallCapability = false;
    public float maxMapZoom;
    public Settings settings = null;
    public RegistrationStore registration = null;

    /* Supporting Objects */
    public final AppUtilities utilities = new AppUtilities();
    public final TopicTracker config = new TopicTracker();
    public final RefetchTimer refetchTimer = new RefetchTimer();
    public final PermissionState permissions = new PermissionState();
    public final LocationHelper locationHelper = new LocationHelper();
    public final WebViewData webViewData = new WebViewData();

    /**
     * Static handle read by pollRequest and FetchTask; both throw NullPointerException if it is
     * still null when they run.
     */
    public static AppModel instance;

    /**
     * Returns the last element of the store's visibleAlerts, or null when the list is empty. The
     * size is read and the element fetched within one hold of store.lock.
     */
    public static Alert pollRequest() {
        CallStore store = instance.dataStore;
        synchronized (store.lock) {
            int size = store.visibleAlerts.size();
            return size > 0 ? store.visibleAlerts.get(size - 1) : null;
        }
    }

    /**
     * Requires all three: the location feature (uses_location), location answer YES, and location
     * status OKAY. The status is read under its own lock.
     */
    public boolean isReady() {
        if (!(usesLocation)) {
            return false;
        }
        if (!(permissions.isLocationGranted())) {
            return false;
        }
        synchronized (locationHelper.statusLock) {
            return locationHelper.status == LocationHelper.LocationStatus.OKAY;
        }
    }

    /**
     * Returns null for an out-of-range index or when contacts is null.
     */
    public Contact getContact(int index) {
        if (index < 0 ||
                index >= (contacts == null ? 0 : contacts.length)) {
            return null;
        } else {
            return contacts[index];
        }
    }

    /**
     * Pausing clears retryTopics and resuming sets it. Example: while paused, two online readings
     * in a row broadcast a retry only if retryFirebase is set.
     */
    public void setPaused(boolean paused) {
        synchronized (lock) {
            retryTopics = !paused;
        }
    }

    /**
     * extraLanguages and extraLanguageKeys are parallel arrays, and the first match returns the
     * key at the same index. key must not be null.
     */
    public String lookupLanguageKey(String key) {
        // Null or empty extraLanguages returns null before key is touched. extraLanguageKeys must
        // be at least as long as extraLanguages, or a match past its end throws
        // ArrayIndexOutOfBoundsException.
        if (extraLanguages == null || extraLanguages.length == 0) {
            return null;
        }
        for (int i = 0; i < extraLanguages.length; i++) {
            if (key.equals(extraLanguages[i])) {
                return extraLanguageKeys[i];
            }
        }
        return null;
    }

    /**
     * Settings kept in preferences; AppUtilities.loadSettings reads them.
     */
    public static class Settings {
        public boolean useCamera = true;
    }

    public class ConnectionChecker implements Runnable {
        @Override
        public void run() {
            synchronized (AppModel.this.lock) {
                // changed holds the reading from the previous run, and connected is then
                // overwritten with the new one. Example: previous false and now true skips both
                // inner checks and falls through to broadcast true. Previous true and now false
                // fails the outer test and broadcasts false.
                boolean changed = connected;
                connected = utilities.isOnline();
                // Offline twice in a row sends nothing. Online twice in a row sends true, but only
                // when a retry flag is set. A change sends the new state.
                if (connected || !changed) {
                    if (!connected) {
                        return;
                    }
                    if (changed) {
                        if (!retryFirebase && !retryTopics) {
                            return;
                        }
                        broadcastConnectionState(true);
                        return;
                    }
                }
                broadcastConnectionState(connected);
            }
        }

        /**
         * The retry flags are attached only when state is true, so a disconnect broadcast carries
         * just CR_NowConnected. run calls this while holding lock, so the flags sent are the ones
         * its decision used. MainApplication.instance must be set.
         */
        public final void broadcastConnectionState(boolean state) {
            LocalBroadcastManager broadcastManager = MainApplication.instance.localBroadcastManager;
            Intent intent = new Intent("ConnectionRetry");
            intent.putExtra("CR_NowConnected", state);
            if (state) {
                intent.putExtra("CR_RetryFirebase", retryFirebase);
                intent.putExtra("CR_RetryTopics", retryTopics);
            }
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Runnable carrying a fetch timestamp; run requests the fetch and then registers the refresh
     * listeners.
     */
    public class FetchTask implements Runnable {
        public final long timestamp;

        public FetchTask(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public void run() {
            Log.i("CAModel",
                            StringUtil.startBuilder("Before Fetch: ")
                            .append(timestamp).toString());
            // The fetch is requested before any refresh listener is attached.
            alertFetcher.requestFetch(timestamp);

            /* Listen on the primary reference and, if set, the second topic */
            final RefetchTimer refresher = refetchTimer;
            final long refetchStamp = timestamp;

            // refetchAfter is stored on the timer before either listener is registered. The
            // primary ref is built with false; the secondary, built with true, exists only when
            // config.secondTopic is non-null. Both refs get the same refreshListener object.
            DatabaseReference primaryRef = refresher.buildRefreshRef(false);
            Log.i("FirebaseExtra", "starting listen after " + refetchStamp);
            refresher.refetchAfter = refetchStamp;
            DatabaseReference secondaryRef = instance.config.secondTopic != null ?
                    refresher.buildRefreshRef(true) :
                    null;
            primaryRef.addValueEventListener(refresher.refreshListener);
            if (secondaryRef != null) {
                secondaryRef.addValueEventListener(refresher.refreshListener);
            }
        }
    }
}
