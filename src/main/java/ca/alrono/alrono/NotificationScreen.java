/*
 * Main activity of the app, together with a static block that builds the shared AppModel once per
 * process from resources and stored preferences: languages, topics and tags, the set of topics to
 * unsubscribe, reports, alert history, contacts and web links. onCreate builds the toolbar, drawer
 * and navigation menu, restores saved state, picks up a deep link from the launch extras and opens
 * the first panel. onStart subscribes the needed topics, registers local receivers and works out
 * which permissions to request, while onResume and onPause start and cancel the periodic
 * connection check. Panels are fragments tagged with their PanelType name. showPanel, the back
 * stack listener and updateMenuSelection keep currentPanel, currentFragment and the hidden drawer
 * item in step, and setMapActive pauses or resumes a map fragment around every switch.
 */
package ca.alrono.alrono;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArraySet;
import androidx.collection.SimpleArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManagerImpl;
import androidx.fragment.app.FragmentTransaction;


import app.alerts.AlertFetcher;
import app.alerts.CallStore;
import app.alerts.TopicTracker;
import app.alerts.TopicTracker.TopicPath;
import app.alerts.TopicTracker.TopicState;
import app.alerts.TopicTracker.TopicTag;
import app.alerts.ui.AlarmFragment;
import app.alerts.ui.AlertHistoryFragment;
import app.alerts.ui.CallFragment;
import app.alerts.ui.HomeFragment;
import app.alerts.ui.InfoFragment;
import app.alerts.ui.MapFragment;
import app.alerts.ui.MapFragment2;
import app.alerts.ui.MapFragment3;
import app.alerts.ui.PickCategoriesFragment;
import app.alerts.ui.ReportFragment;
import app.alerts.ui.ScreenFragment;
import app.alerts.ui2.AspectButton;
import app.alerts.ui2.AspectButtonData;
import app.alerts.ui2.ButtonData;
import app.alerts.ui2.ButtonType;
import app.alerts.ui2.PanelButtonData;
import app.alerts.ui2.PanelType;
import app.alerts.ui2.SlotTable;
import app.core.AppModel;
import app.core.MainApplication;
import app.core.PermissionClickListener;
import app.core.PermissionState;
import app.core.PickMainTopicActivity;
import app.imaging.ReportSender;
import app.imaging.StorageUploader;
import app.imaging.UploadState;
import app.info.AppUtilities;
import app.info.Contact;
import app.info.ContactsSync;
import app.info.GeoZone;
import app.info.Limits;
import app.info.LocationHelper;
import app.info.UpdateChecker;
import app.info.WebViewData;
import app.registration.RegistrationStore;
import app.schedule.IntervalConfig;
import app.util.AppHelpers;
import app.webnews.CalendarFragment;
import app.webnews.FundraiseFragment;
import app.webnews.GarbageFragment;
import app.webnews.RecreationFragment;
import app.webnews.WebInfoFragment;
import app.webnews.WebNewsFragment;

import ca.alrono.alrono.pacemaker.PacemakerLaucher;
import ca.mattawa.info.R;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.DataCollectionArbiter;
import com.google.firebase.database.FirebaseDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class NotificationScreen extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, HomeFragment.Callbacks {

    public static final int DEFAULT_INDEX = 0;

    // One-time setup of the shared app model
    static {
        // The created flag makes the whole setup run only when no AppModel existed yet, so every
        // later step fills a fresh model exactly once. A RuntimeException thrown anywhere in this
        // block surfaces as ExceptionInInitializerError, and the activity class then cannot be
        // used.
        boolean created;
        if (AppModel.instance != null) {
            created = false;
        } else {
            AppModel.instance = new AppModel();
            created = true;
        }
        if (created) {
            Context appContext = MainApplication.instance.getApplicationContext();
            AppModel model = AppModel.instance;
            AppUtilities utilities = model.utilities;
            // The date pattern comes from R.string.date_format. The detectLocale result is not
            // kept here; it is called again further down for config.language.
            utilities.dateFormat = new SimpleDateFormat(appContext.getString(R.string.date_format));
            utilities.detectLocale();

            // Languages: the base set plus extra ones coded x1, x2, ...
            Resources resources = MainApplication.getAppResources();
            String extraLanguages = resources.getString(R.string.ca_extra_languages);
            if (!extraLanguages.isEmpty()) {
                // Extra languages are listed with ';' between them, and each one gets a one-based
                // key. For example, "a;b;c" gives the keys x1, x2 and x3 at array indexes 0 to 2.
                model.extraLanguages = extraLanguages.split(";");
                model.extraLanguageKeys = new String[model.extraLanguages.length];
                for (int i = 1; i <= model.extraLanguages.length; i++) {
                    model.extraLanguageKeys[i - 1] = "x" + i;
                }
            }
            String baseLanguages = resources.getString(R.string.ca_base_languages);
            String[] base;
            if (baseLanguages.isEmpty()) {
                // An empty base-language resource falls back to these four codes.
                base = new String[]{"en", "fr", "es", "zh"};
            } else {
                base = baseLanguages.split(";");
            }
            String[] codes = model.extraLanguageKeys;
            // languageKeys holds the base codes first and then any extra keys. For example, 4 base
            // codes plus x1..x3 give 7 entries. When no extra keys exist, only the base codes are
            // copied.
            model.languageKeys = new String[base.length + (codes != null ? codes.length : 0)];
            System.arraycopy(base, 0, model.languageKeys, 0, base.length);
            if (model.extraLanguageKeys != null) {
                System.arraycopy(model.extraLanguageKeys, 0, model.languageKeys, base.length,
                        model.extraLanguageKeys.length);
            }

            // Topics from resources
            TopicTracker config = model.config;
            // The assignment inside the condition stores the flag. mainTopicFixed is true when the main
            // topic is fixed by AppTopic1, and false when the user picks it from Topic1Choices.
            if (!(config.mainTopicFixed = resources.getBoolean(R.bool.topic1_isfixed))) {
                String topicChoices = resources.getString(R.string.Topic1Choices);
                String topicLabels = resources.getString(R.string.Topic1Labels);
                String[] choices = topicChoices.split(";");
                String[] labels = topicLabels.split(";");
                // Choices and labels pair up by position to fill tagLabels, so the two lists must
                // have the same count, or setup fails.
                if (choices.length != labels.length) {
                    throw new RuntimeException("Invalid Resource data: topic choices and labels not the same length!");
                }
                config.tagsCache = choices;
                config.tagLabels = new SimpleArrayMap<>(choices.length);
                for (int i = 0; i < config.tagsCache.length; i++) {
                    config.tagLabels.put(config.tagsCache[i], labels[i]);
                }
                // A single choice is written as the main topic name here. When the topic is not
                // fixed, the stored pick read further down still replaces this value.
                if (config.tagsCache.length == 1) {
                    config.mainTopic.name = config.tagsCache[0];
                }
            } else {
                String appTopic = resources.getString(R.string.AppTopic1);
                if (appTopic.isEmpty()) {
                    throw new RuntimeException("Primary Topic is Empty, the program is corrupted!");
                }
                config.mainTopic.name = appTopic;
            }
            int topicFetch = resources.getInteger(R.integer.topic_fetch);
            // Counts below 1 fall back to 20. For example, a topic_fetch of 0 gives 20, and 50
            // stays 50.
            config.mainTopic.count = topicFetch < 1 ? 20 : topicFetch;
            String topicPrefix = resources.getString(R.string.topic1_fbprefix);
            if (!topicPrefix.isEmpty()) {
                // The prefix replaces the group only when it is non-empty. Otherwise mainTopic
                // keeps the group it already has.
                config.mainTopic.group = topicPrefix;
            }
            String secondTopic = resources.getString(R.string.AppTopic2);
            if (!secondTopic.isEmpty()) {
                // A second topic exists only when AppTopic2 is non-empty. An empty prefix is
                // stored as a null group, and its fetch count follows the same fallback to 20.
                config.secondTopic = new TopicPath();
                config.secondTopic.name = secondTopic;
                String secondPrefix = resources.getString(R.string.topic2_fbprefix);
                config.secondTopic.group = secondPrefix.isEmpty() ? null : secondPrefix;
                int secondFetch = resources.getInteger(R.integer.topic2_fetch);
                config.secondTopic.count = secondFetch >= 1 ? secondFetch : 20;
            }
            // The current language is later compared with the stored subscribed language to decide
            // whether the old language topic gets queued for unsubscribe.
            config.language = AppModel.instance.utilities.detectLocale();
            String tagNames = resources.getString(R.string.topic_tags);
            if (!tagNames.isEmpty()) {
                String tagLabels = resources.getString(R.string.topic_taglabels);
                Log.i("TopicTracker2", "TAG LABELS B: " + tagLabels);
                String tagColors = resources.getString(R.string.acat_colors);
                String[] tags = tagNames.split(";");
                String[] labels = tagLabels.split(";");
                String[] colors = tagColors.split(";");
                Log.i("TopicTracker2", "TAG LABELS B2");
                // Tag names, labels and colors are three parallel lists. For example, 3 tags with
                // 2 colors throws. Each TopicTag is built from its color, given its label and
                // stored under its name.
                if (tags.length != labels.length || tags.length != colors.length) {
                    throw new RuntimeException("Invalid Resource data: tags and labels not the same length!");
                }
                config.tags = tags;
                config.tagMap = new SimpleArrayMap<>(tags.length);
                for (int i = 0; i < tags.length; i++) {
                    TopicTag tag = new TopicTag(colors[i]);
                    tag.label = labels[i];
                    config.tagMap.put(config.tags[i], tag);
                }
            }

            // Topic state stored in preferences
            SharedPreferences preferences = MainApplication.getPreferences();
            // The assignment inside the condition keeps the stored set, or an empty ArraySet with
            // capacity 2 when the preference is absent. Every step below adds to or removes from
            // this set.
            if ((config.pendingUnsubscribeTopics = preferences.getStringSet("PendingUnsubscribeTopics", null)) == null) {
                config.pendingUnsubscribeTopics = new ArraySet<>(2);
            }
            config.subscribedMainTopic = preferences.getString("SubscribedMainTopic", null);
            if (!config.mainTopicFixed) {
                config.mainTopic.name = preferences.getString("MainTopicPicked", null);
            }
            // This applies only when a main topic is known. If the stored subscribed main topic
            // differs from the current one (for example stored "A", current "B"), "A" is queued,
            // topicsChanged is set and the stored key is removed.
            if (config.hasMainTopic()) {
                String subscribedMain = config.subscribedMainTopic;
                if (subscribedMain != null) {
                    if (!subscribedMain.equals(config.mainTopic.name)) {
                        config.topicsChanged = true;
                        config.pendingUnsubscribeTopics.add(config.subscribedMainTopic);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.remove("SubscribedMainTopic");
                        editor.apply();
                    }
                    // In both cases the in-memory subscribedMainTopic is cleared, so later code
                    // cannot treat the old subscription as still valid.
                    config.subscribedMainTopic = null;
                }
            }
            String subscribedSecond = preferences.getString("SubscribedSecondTopic", null);
            if (subscribedSecond != null) {
                TopicPath second = config.secondTopic;
                // The stored second topic is dropped when no second topic is configured any more,
                // or when its name changed.
                if (second == null || !second.name.equals(subscribedSecond)) {
                    config.topicsChanged = true;
                    config.pendingUnsubscribeTopics.add(subscribedSecond);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("SubscribedSecondTopic");
                    editor.apply();
                }
            }
            // The current main and second topics are removed from the pending set after every step
            // that adds to it. This way a topic still in use is never sent for unsubscribe, even
            // if an older stored set listed it.
            if (config.hasMainTopic()) {
                config.pendingUnsubscribeTopics.remove(config.mainTopic.name);
            }
            TopicPath second = config.secondTopic;
            if (second != null) {
                config.pendingUnsubscribeTopics.remove(second.name);
            }
            String oldLanguage = preferences.getString("SubscribedLanguage", null);
            String oldLanguageTopic;
            // An old "SubscribedLanguage" value is turned into its alert topic and the key is
            // removed. Without it, the stored alert topic itself is read.
            if (oldLanguage != null) {
                oldLanguageTopic = TopicTracker.getAlertTopic(oldLanguage);
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("SubscribedLanguage");
                editor.apply();
            } else {
                oldLanguageTopic = preferences.getString("OldSubscribedLanguageTopic", null);
            }
            // The old language topic is queued only when it differs from the alert topic of the
            // current language. The stored key is removed only in that case.
            if (oldLanguageTopic != null && !TopicTracker.getAlertTopic(config.language).equals(oldLanguageTopic)) {
                config.pendingUnsubscribeTopics.add(oldLanguageTopic);
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("OldSubscribedLanguageTopic");
                editor.apply();
            }
            // Without ad support the stored block flag is deleted and forced to false. Otherwise
            // the stored value is used, defaulting to false.
            if (!config.isAdsSupported()) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("BlockAdsKey");
                editor.apply();
                config.adblockBlocked = false;
            } else {
                config.adblockBlocked = preferences.getBoolean("BlockAdsKey", false);
            }
            Set<String> rejectedTags = preferences.getStringSet("TopicRejectedTags", null);
            // Each stored rejected tag that exists in tagMap is marked inactive. Unknown names are
            // ignored.
            if (rejectedTags != null && config.tagMap != null) {
                for (String rejected : rejectedTags) {
                    Log.i("TopicTracker2", "Rejected: " + rejected);
                    TopicTag tag = config.tagMap.get(rejected);
                    Log.i("TopicTracker2", "Rejected Found: " + tag);
                    if (tag != null) {
                        tag.active = false;
                    }
                }
            }
            // A stored subscribed tag that is no longer configured, or any stored tag when there
            // is no tag map, is queued for unsubscribe and flags topicsChanged. Known tags are
            // marked selected.
            Set<String> subscribedTags = preferences.getStringSet("SubscribedTags", null);
            if (subscribedTags != null) {
                for (String subscribed : subscribedTags) {
                    TopicTag tag;
                    if (config.tagMap != null) {
                        tag = config.tagMap.get(subscribed);
                    } else {
                        tag = null;
                    }
                    if (tag == null) {
                        config.pendingUnsubscribeTopics.add(subscribed);
                        config.topicsChanged = true;
                        continue;
                    }
                    tag.selected = true;
                }
            }
            // A tag that is both rejected and selected is queued for unsubscribe and deselected.
            // This relies on tagMap holding an entry for every name in tags, as the build loop
            // above ensures.
            if (config.tags != null) {
                for (int i = 0; i < config.tags.length; i++) {
                    TopicTag tag = config.tagMap.get(config.tags[i]);
                    if (!tag.active && tag.selected) {
                        config.pendingUnsubscribeTopics.add(config.tags[i]);
                        tag.selected = false;
                    }
                }
            }
            model.settings = model.utilities.loadSettings();
            model.registration = new RegistrationStore();

            // Report sending
            if (MainApplication.getAppResources().getBoolean(R.bool.does_report_sending)) {
                // Report sending needs a non-empty category list, and loadCategoryLabels must
                // confirm one label per category. Otherwise setup throws.
                ReportSender reportSender = new ReportSender();
                model.reportSender = reportSender;
                String categoryTags = MainApplication.getAppResources().getString(R.string.report_category_tags);
                if (categoryTags.trim().isEmpty()) {
                    throw new IllegalStateException("Report tags are empty!");
                }
                reportSender.categories = categoryTags.split(";");
                if (!reportSender.loadCategoryLabels()) {
                    throw new IllegalArgumentException("Report label count does not match tag count!");
                }
                String bounds = MainApplication.getAppResources().getString(R.string.report_bounds_nsew);
                GeoZone zone = null;
                // Bounds are read as north,south,east,west. For example, "2.0,1.0,4.0,3.0" gives a
                // zone. A different part count or any non-numeric part leaves reportZone null.
                if (bounds != null && !bounds.isEmpty()) {
                    String[] parts = bounds.split(",");
                    if (parts.length == 4) {
                        try {
                            double north = Double.parseDouble(parts[0]);
                            double south = Double.parseDouble(parts[1]);
                            double east = Double.parseDouble(parts[2]);
                            double west = Double.parseDouble(parts[3]);
                            zone = new GeoZone("", north, south, east, west);
                        } catch (NumberFormatException e) {
                            // malformed bounds leave the zone unset
                        }
                    }
                }
                reportSender.reportZone = zone;
            }

            // Alerts
            int historySize = MainApplication.getAppResources().getInteger(R.integer.AlertHistorySize);
            // The alert history store keeps up to AlertHistorySize items, and the fetcher reads
            // topic settings from the same config.
            model.contactsSync = new ContactsSync(model, model.config);
            model.dataStore = new CallStore(historySize, false);
            model.alertFetcher = new AlertFetcher(model.dataStore, model.config);
            boolean topicsChanged;
            // topicsChanged is read and cleared under config.lock, the lock onStart also holds
            // while it changes topic state.
            synchronized (config.lock) {
                topicsChanged = config.topicsChanged;
                config.topicsChanged = false;
            }
            CallStore history = model.dataStore;
            // After a topic change the history is marked for reload and a fetch is posted to the
            // main looper. Otherwise the stored history is loaded on the store's executor, unless
            // a reload is already pending.
            if (topicsChanged) {
                history.reloadPending = true;
                new Handler(Looper.getMainLooper()).post(model.new FetchTask(-1L));
            } else if (!history.reloadPending) {
                history.executor.submit(history.new LoadTask(model));
            }

            // Features
            Context featureContext = MainApplication.instance.getApplicationContext();
            Resources featureResources = MainApplication.getAppResources();
            // Feature flags read once here decide fragment choice in showPanel and permission
            // needs in onStart.
            model.usesLocation = featureResources.getBoolean(R.bool.uses_location);
            model.usesGoogleMaps = featureResources.getBoolean(R.bool.uses_google_maps);
            model.usesCallCapability = featureResources.getBoolean(R.bool.uses_call_capability);
            featureResources.getBoolean(R.bool.uses_newsletter);
            model.sendsReports = featureResources.getBoolean(R.bool.does_report_sending);
            model.usesWebInfo = featureResources.getBoolean(R.bool.uses_web_info);
            String maxZoom = MainApplication.getAppResources().getString(R.string.max_mapzoom);
            // A max_mapzoom that is not a number leaves maxMapZoom at whatever value the model
            // already had.
            try {
                model.maxMapZoom = Float.parseFloat(maxZoom);
            } catch (NumberFormatException e) {
                // keep the default zoom
            }
            // Campuses load only with Google Maps enabled. A parse error is rethrown as
            // IllegalArgumentException and ends class setup.
            if (model.usesGoogleMaps) {
                try {
                    model.locationHelper.loadCampuses();
                } catch (ParseException e) {
                    throw new IllegalArgumentException("XML resource has bad data: " + e.getMessage());
                }
            }

            // Contacts: stored ones first, else the bundled list
            ContactsSync contactsSync = model.contactsSync;
            SharedPreferences contactPrefs = MainApplication.getPreferences();
            String storedContacts;
            String storedVersion;
            Contact[] contacts;
            boolean contactsLoaded;
            // Stored contacts win only when both the text and its version are non-empty and
            // parsing the entries, split on the fixed delimiter, yields at least one contact.
            // Listeners are then told through a local "NewCallItemsSet" broadcast.
            if (contactPrefs != null && (storedContacts = contactPrefs.getString("StoredContactsKey", null)) != null
                    && !storedContacts.isEmpty()
                    && (storedVersion = contactPrefs.getString("StoredContactsVersionKey", null)) != null
                    && !storedVersion.isEmpty()
                    && (contacts = Contact.parseAll(storedContacts.split("~~delimiter!~~"))).length != 0) {
                contactsSync.storedVersion = storedVersion;
                AppModel owner = contactsSync.app;
                owner.contacts = contacts;
                MainApplication.instance.localBroadcastManager.sendBroadcast(new Intent("NewCallItemsSet"));
                contactsLoaded = true;
            } else {
                contactsLoaded = false;
            }
            // Otherwise the bundled call_contacts_list array is used. A missing or empty array
            // leaves model.contacts unchanged.
            if (!contactsLoaded) {
                Log.i("CAModel", "Loading Contacts from Preferences");
                String[] contactList = null;
                try {
                    contactList = featureContext.getResources().getStringArray(R.array.call_contacts_list);
                } catch (Resources.NotFoundException e) {
                    // no bundled contacts
                }
                // Each bundled string is parsed into one Contact, keeping the array order.
                if (contactList != null && contactList.length != 0) {
                    Contact[] bundled = new Contact[contactList.length];
                    for (int i = 0; i < contactList.length; i++) {
                        bundled[i] = new Contact(contactList[i]);
                    }
                    model.contacts = bundled;
                }
            }

            // Upload objects exist only when report sending and report pictures are both enabled.
            // onStart uses the same pair of flags to decide whether storage permission is asked.
            if (model.sendsReports && MainApplication.getAppResources().getBoolean(R.bool.uses_report_pictures)) {
                model.storageUploader = new StorageUploader();
                model.uploadState = new UploadState();
            }

            // The WebView data directory suffix must be set before any WebView is created in the
            // process. Spaces in the app name become underscores, so "My App" gives
            // "My_App_notifier".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WebView.setDataDirectorySuffix(MainApplication.getAppResources().getString(R.string.app_name)
                        .replaceAll(" ", "_") + "_notifier");
            }

            // Start fetching the web links
            WebViewData webData = model.webViewData;
            // The loaded flag keeps a second links listener from starting. dataClient is built
            // once from the main topic at that time and reused after that.
            if (!webData.loaded) {
                // The reference points to "<main topic>/links" and is built from whatever main
                // topic is set at this moment.
                if (webData.dataClient == null) {
                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    String mainTopic = model.config.getMainTopic();
                    Log.i("WebViewData", "ctag: " + mainTopic);
                    webData.dataClient = database.getReference().child(mainTopic + "/links");
                }
                // Any earlier listener is detached before a new one is added, so at most one links
                // listener is attached to dataClient.
                WebViewData.LinksListener oldListener = webData.linksListener;
                if (oldListener != null) {
                    webData.dataClient.removeEventListener(oldListener);
                    webData.linksListener = null;
                }
                Log.i("WebViewData", "Starting links fetch");
                // loaded is set before the listener is attached, which keeps this block from
                // running a second time.
                WebViewData.LinksListener linksListener = webData.linksListener = webData.new LinksListener();
                webData.loaded = true;
                webData.dataClient.addValueEventListener(linksListener);
            }
        }
    }

    /**
     * Drives the hamburger icon and is wired into drawerLayout by hand in onCreate.
     */
    public ActionBarDrawerToggle drawerToggle;
    /** NavigationView Layout */
    public NavigationView navView;
    /** Hamburger Menu Layout - Drawer */
    public DrawerLayout drawerLayout;

    /**
     * Content height in dp, measured once by the global layout listener in onCreate. Heights under
     * 520 dp collapse the logo row in layout option 0.
     */
    public float contentHeightDp;
    public float contentWidthDp;
    public Toolbar toolbar;
    /**
     * Pixel height of the scaled toolbar bitmap set by applyToolbarImage. It stays 0 when no image
     * is used, and the layout listener then leaves the toolbar size alone.
     */
    public int toolbarHeight = 0;
    /**
     * Set from isTablet; when true the title text is drawn 1.5 times larger.
     */
    public boolean largeText = false;

    /**
     * Deep link taken from the launch extras. onResume opens it once and then clears it.
     */
    public Uri pendingUri = null;
    /**
     * Restored from saved state. When false, neither onResume nor locationReceiver starts location
     * tracking.
     */
    public boolean trackingActive = true;

    /**
     * Handles "LocationSettingsBroadcast" while the activity is started. Tracking restarts only
     * when the LocSettingsKey extra is true and trackingActive holds, and the map UI is always
     * refreshed.
     */
    public BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean wasForced = intent.getBooleanExtra("LocSettingsKey", false);
            if (wasForced && trackingActive) {
                AppModel.instance.locationHelper.startTracking();
            }

            setMapActive(true);
        }
    };

    /**
     * Title view of the active layout: the toolbar's own title for options 0, 1 and 5,
     * MAIN_TOOLTITLE for 3 and 4, and null otherwise.
     */
    public TextView titleView = null;

    /**
     * Logo row, found only in layout option 0. The layout listener shrinks it on short screens.
     */
    public LinearLayout topRow;

    /**
     * True once the permission dialog flow finished or nothing needed asking. Saved across
     * recreation, it picks which branch onStart takes.
     */
    public boolean permissionsChecked = false;

    /**
     * Order matters: each PANEL entry at index i becomes drawer item id 101 + i, and
     * onNavigationItemSelected maps ids back by this index.
     */
    public ButtonData[] panelButtons = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Tablets get enlarged title text further down.
        largeText = AppModel.instance.utilities.isTablet();

        // Enable Crashlytics collection
        Boolean enableCrashLogging = Boolean.TRUE;
        // Collection is turned on under the arbiter's lock. With a non-null flag the manifest
        // setting is marked overridden, and the value is stored in memory and committed to
        // preferences.
        DataCollectionArbiter dataCollection = FirebaseCrashlytics.getInstance().core.dataCollectionArbiter;
        synchronized (dataCollection) {
            if (enableCrashLogging != null) {
                dataCollection.setInManifest = false;
            }
            Boolean collectionEnabled;
            if (enableCrashLogging != null) {
                collectionEnabled = enableCrashLogging;
            } else {
                FirebaseApp firebaseApp = dataCollection.firebaseApp;
                firebaseApp.checkNotDeleted();
                collectionEnabled = dataCollection.getDataCollectionValue(firebaseApp.applicationContext);
            }
            // The else branches above cover a null flag: the value would then come from the app's
            // manifest data and the stored key would be removed.
            dataCollection.crashlyticsDataCollectionEnabled = collectionEnabled;
            SharedPreferences.Editor editor = dataCollection.sharedPreferences.edit();
            if (enableCrashLogging != null) {
                editor.putBoolean("firebase_crashlytics_collection_enabled", enableCrashLogging);
            } else {
                editor.remove("firebase_crashlytics_collection_enabled");
            }
            editor.commit();
            // The data-collection task is resolved once when automatic collection is enabled, or
            // replaced by a fresh unresolved task when collection is off, so waiting callers see
            // the current state.
            synchronized (dataCollection.taskLock) {
                if (dataCollection.isAutomaticDataCollectionEnabled()) {
                    if (!dataCollection.taskResolved) {
                        dataCollection.dataCollectionEnabledTask.trySetResult(null);
                        dataCollection.taskResolved = true;
                    }
                } else if (dataCollection.taskResolved) {
                    dataCollection.dataCollectionEnabledTask = new TaskCompletionSource<>();
                    dataCollection.taskResolved = false;
                }
            }
        }
        // The report-action task is completed with the same flag.
        FirebaseCrashlytics.getInstance().core.controller.reportActionProvided.trySetResult(enableCrashLogging);

        // The top-bar option selects both the layout file and the toolbar branch below.
        int layoutOption =
                MainApplication.getAppResources().getInteger(R.integer.activity_top_option);

        // Option 0 uses activity_main, 3 and 4 use activity_main2, and every other value uses
        // activity_main1.
        switch(layoutOption) {
            case 0:
                setContentView(R.layout.activity_main);
                break;
            case 3: case 4:
                setContentView(R.layout.activity_main2);
                break;
            default:
                setContentView(R.layout.activity_main1);
                break;
        }

        toolbar = findViewById(R.id.MAIN_toolbar);
        getDelegate().setSupportActionBar(toolbar);

        // Resolved color for the drawer arrow and title text.
        int colorID = ContextCompat.getColor(this, R.color.topBarTextColor);

        drawerLayout = findViewById(R.id.MAIN_DrawerLayout);
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );

        // The drawer arrow is tinted to the top bar text color and repainted only when the color
        // actually changes.
        DrawerArrowDrawable toggleArrow = drawerToggle.mSlider;
        if (colorID != toggleArrow.mPaint.getColor()) {
            toggleArrow.mPaint.setColor(colorID);
            toggleArrow.invalidateSelf();
        }

        // The toggle is added straight to the drawer's listener list, created if absent, so it
        // receives slide events and animates the arrow.
        if (drawerToggle != null) {
            if (drawerLayout.mListeners == null) {
                drawerLayout.mListeners = new ArrayList<>();
            }
            drawerLayout.mListeners.add(drawerToggle);
        }

        // The arrow position is synced to the drawer state: 1.0 when the drawer starts open, 0.0
        // when closed.
        drawerToggle.setPosition(drawerToggle.mDrawerLayout.isDrawerOpen(Gravity.START) ? 1.0F : 0.0F);

        DrawerArrowDrawable arrowDrawable = drawerToggle.mSlider;
        int i;

        // The content description tells what tapping will do, so an open drawer gets the close
        // text.
        if (drawerToggle.mDrawerLayout.isDrawerOpen(Gravity.START)) {
            //Open state: set to Close
            i = drawerToggle.mCloseDrawerContentDescRes;

        } else {
            //Close state: set to Opened
            i = drawerToggle.mOpenDrawerContentDescRes;
        }

        // The warning is logged at most once per toggle when the navigation icon is hidden.
        if (!drawerToggle.mWarnedForDisplayHomeAsUp
                && !drawerToggle.mActivityImpl.isNavigationVisible()) {
            Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            drawerToggle.mWarnedForDisplayHomeAsUp = true;
        }

        // Installs the arrow drawable as the up indicator with the chosen description.
        drawerToggle.mActivityImpl.setActionBarUpIndicator(
                arrowDrawable,
                i
        );

        ImageView logoView = findViewById(R.id.MAIN_LogoView);

        topRow = null;

        // Options 0 to 6 are handled. Any value above 6 throws, while negative values fall into
        // the toolbar-image branch with no title.
        boolean shouldBeToolBar = layoutOption == 3 || layoutOption == 4;
        if (layoutOption == 0) {
            toolbar.setTitleTextColor(colorID);
            getSupportActionBar().setTitle(R.string.inside_app_name);

            titleView = AppHelpers.toolbarTitleView(toolbar);
            titleView.setEllipsize(null);
            topRow = findViewById(R.id.MAIN_TOPROW);
        } else if (!shouldBeToolBar && layoutOption <= 6) {
            // Options 1 and 5 keep the app title over the image; options 2 and 6 (and negatives)
            // clear it.
            if (layoutOption == 1 || layoutOption == 5) {

                toolbar.setTitleTextColor(colorID);
                getSupportActionBar().setTitle(R.string.inside_app_name);

                titleView = AppHelpers.toolbarTitleView(toolbar);
                titleView.setEllipsize(null);

            } else {
                getSupportActionBar().setTitle(null);
            }

            // Sets the toolbar background and toolbarHeight, which the layout listener later
            // applies.
            applyToolbarImage();

            // Options 1 and 2 on Lollipop and later draw content behind a transparent status bar.
            if (layoutOption == 1 || layoutOption == 2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    View decorView = getWindow().getDecorView();
                    int options =
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

                    decorView.setSystemUiVisibility(options);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
            }
        } else if(layoutOption == 3 || layoutOption == 4) {

            // Options 3 and 4 use a separate title TextView inside the layout. Only option 4 adds
            // the background image.
            titleView = findViewById(R.id.MAIN_TOOLTITLE);
            titleView.setTextColor(colorID);
            titleView.setText(R.string.inside_app_name);
            titleView.setEllipsize(null);

            if(layoutOption == 4) {
                applyToolbarImage();
            }


        } else {
            // Reached only for option values above 6.
            throw new IllegalStateException("top_option is an unrecognized value");
        }

        // For example, a 20 px title becomes 30 px on tablets.
        if(largeText && titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (float)(titleView.getTextSize() * 1.5));
        }

        // Notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Two channels are created: one through NotificationService and a second
            // low-importance info channel built here.
            NotificationService.createNotificationChannel(
                    NotificationScreen.this
            );

            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            NotificationManager channelManager =
                    getSystemService(NotificationManager.class);

            String channelId = getString(R.string.info_notification_channel_id);
            String channelName = getString(R.string.info_notification_channel_name);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            channelManager.createNotificationChannel(channel);
        }

        // Setup the Buttons
        panelButtons = new ButtonData[] {
                AppHelpers.panelButton(PanelType.INFO),
                AppHelpers.panelButton(PanelType.ALERT_HIST),
                AppHelpers.panelButton(PanelType.CALL),
                AppHelpers.panelButton(PanelType.REPORT),
                AppHelpers.panelButton(PanelType.RECREATION),
                AppHelpers.panelButton(PanelType.CALENDAR),
                AppHelpers.panelButton(PanelType.WEBNEWS),
                AppHelpers.panelButtonData(
                        R.string.CATEGORIES_word,
                        R.drawable.settings_btn,
                        android.R.color.transparent,
                        PanelType.PICK_CAT,
                        R.drawable.settings_tab
                )
        };


        // ---------------- NavMap Creation ----------------

        navView = findViewById(R.id.nav_viewer);

        // The category panel exists only when tags are configured. The settings group shows only
        // when the user picks the main topic.
        hasCategoryPanel = AppModel.instance.config.hasTags();
        showsSettingsGroup = !AppModel.instance.config.mainTopicFixed;

        Menu navMenu = navView.getMenu();
        SlotTable slotTable = new SlotTable();
        // Every PANEL entry except PICK_CAT gets a drawer item. For example, INFO at index 0
        // becomes id 101, stored in slot INFO.ordinal().
        for (int index = 0; index < panelButtons.length; index++) {
            if (panelButtons[index].getType() == ButtonType.PANEL) {
                PanelButtonData panelData = (PanelButtonData) panelButtons[index];
                if (panelData.panel != PanelType.PICK_CAT) {
                    // Menu ids of the panel items start at 101
                    int itemID = index + 101;
                    navMenu.add(R.id.nav_group_mainitems, itemID, 0, panelData.labelResId).setIcon(panelData.iconResId);

                    // A slot counts as set when it holds a non-negative id. Because ids start at
                    // 101, count grows only the first time a slot is filled.
                    int slot = panelData.panel.ordinal();
                    boolean wasSet = slotTable.slots[slot] >= 0;
                    boolean isSet = itemID >= 0;
                    slotTable.slots[slot] = itemID;
                    if (wasSet != isSet) {
                        if (wasSet) {
                            slotTable.count--;
                        } else {
                            slotTable.count++;
                        }
                    }
                }
            }
        }
        // navMap stays null when no panel item was added. findMenuItem reads slots from it for
        // every type except HOME and PICK_CAT.
        navMap = slotTable.count <= 0 ? null : slotTable;

        // With neither the category panel nor the settings group, the whole settings group is
        // hidden. With only settings, just the pick-categories item is hidden.
        if (hasCategoryPanel || showsSettingsGroup) {
            if (!hasCategoryPanel) {
                navMenu.findItem(R.id.nav_pick_categories).setVisible(false);
            }
        } else {
            navMenu.setGroupVisible(R.id.nav_group_settings, false);
        }

        Log.i("NotificationScreen", "NavMap: " + navMap);

        FrameLayout mainPanel = findViewById(R.id.MAIN_FPanel);

        // HOME is shown unless saved state names another panel.
        PanelType initialSelect = PanelType.HOME;
        // Restores the three values written by onSaveInstanceState. A missing panel or NONE falls
        // back to HOME.
        if (savedInstanceState != null) {
            permissionsChecked = savedInstanceState.getBoolean
                    ("PermissionsCheckedKey", false);

            trackingActive = savedInstanceState.getBoolean("TrackingActiveKey", true);
            Log.i("NotificationScreen", "bundle trackingActive: " + trackingActive);

            PanelType savedType = (PanelType) savedInstanceState
                    .getSerializable("PanelTypeKey");

            if (savedType == null || savedType == PanelType.NONE)
                initialSelect = PanelType.HOME;
            else
                initialSelect = savedType;
        }

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The deep link comes from the notification extras. "urlx" wins over the language-specific
        // links.
        if (extras != null) {

            Log.i("NotificationScreen", extras.toString());

            String url = extras.getString("urlx");

            Uri deepLink = null;
            if(url != null) {
                deepLink = Uri.parse(url);
            } else {
                String urlEn = extras.getString("url_en");
                String urlFr = extras.getString("url_fr");

                // French speakers get url_fr when present and otherwise url_en; every other
                // language prefers url_en. For example, language "fr" with only url_en opens the
                // English link.
                if (urlEn != null || urlFr != null) {

                    Uri deepLinkEn;
                    if (urlEn != null)
                        deepLinkEn = Uri.parse(urlEn);
                    else
                        deepLinkEn = null;

                    Uri deepLinkFr;
                    if (urlFr != null)
                        deepLinkFr = Uri.parse(urlFr);
                    else
                        deepLinkFr = null;

                    if (deepLinkEn != null || deepLinkFr != null) {

                        String langCode = AppModel.instance.utilities.getLanguageCode();
                        if (langCode.equals("fr")) {
                            if (deepLinkFr != null)
                                deepLink = deepLinkFr;
                            else
                                deepLink = deepLinkEn;
                        } else {
                            if (deepLinkEn != null)
                                deepLink = deepLinkEn;
                            else
                                deepLink = deepLinkFr;
                        }
                    }
                }
            }

            // pendingUri is stored here and opened in onResume, after the activity is visible.
            pendingUri = deepLink;
        }

        //Initiate the panel that was selected
        // ------------------------------------
        showPanel(initialSelect);
        // ------------------------------------

        updateMenuSelection(PanelType.NONE, initialSelect);

        // The drawer listener is attached after the first panel is shown.
        navView.setNavigationItemSelectedListener(this);

        // The back stack listener is added straight into the manager's list, created if absent, so
        // it also runs when Back pops a panel.
        FragmentManagerImpl fragmentManager = (FragmentManagerImpl) getSupportFragmentManager();
        if (fragmentManager.mBackStackChangeListeners == null) {
            fragmentManager.mBackStackChangeListeners = new ArrayList<>();
        }
        fragmentManager.mBackStackChangeListeners.add(backStackListener);

        // Once the content is laid out, measure it and size the top bars
        final View content = findViewById(android.R.id.content);
        // The listener removes itself on its first call, so measuring and sizing happen once per
        // onCreate.
        content.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        content.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Pixels are divided by density to get dp. For example, 1080 px at density
                        // 2.625 gives about 411 dp.
                        float scale = content.getResources().getDisplayMetrics().density;

                        contentHeightDp = content.getHeight() / scale;
                        contentWidthDp = content.getWidth() / scale;

                        Log.i("Main", "Content Height: " + contentHeightDp + "dp, Width: "
                                + contentWidthDp + "dp");

                        int topOption = MainApplication.getAppResources().getInteger(R.integer.activity_top_option);

                        // Option 0 collapses the logo row to 1 px and hides it when the content is
                        // under 520 dp tall.
                        if (topOption == 0) {
                            NotificationScreen screen = NotificationScreen.this;

                            float density = screen.getResources().getDisplayMetrics().density;
                            if (screen.contentHeightDp < 520) {

                                Log.i("NotificationScreen", "Shrinking logo bar");

                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) screen.topRow.getLayoutParams();
                                layoutParams.height = 1;
                                layoutParams.topMargin = 0;
                                screen.topRow.setLayoutParams(layoutParams);
                                screen.topRow.setVisibility(View.INVISIBLE);
                            }
                        } else if (topOption != 3) {
                            // Every option except 0 and 3 resizes the toolbar to the bitmap
                            // height, when that height is known (above 0) and differs from the
                            // current one.
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)
                                    NotificationScreen.this.toolbar.getLayoutParams();
                            if (toolbarHeight != layoutParams.height && toolbarHeight > 0) {
                                layoutParams.height = toolbarHeight;
                                NotificationScreen.this.toolbar.setLayoutParams(layoutParams);
                                NotificationScreen.this.toolbar.setMinimumHeight(toolbarHeight);
                                NotificationScreen.this.toolbar.invalidate();
                                NotificationScreen.this.toolbar.requestLayout();
                            }
                        }

                    }
                });

        // Custom Analytics
        SharedPreferences preferences = MainApplication.getPreferences();
        // -100 means no active day was ever recorded.
        long lastActiveDay = preferences.getLong("AnalActiveDayKey", -100);


        Log.i("CustomAnalytics", "Analytics Last Day: " + lastActiveDay);

        long timeMillis = System.currentTimeMillis();
        long timeSeconds = timeMillis / 1000L;

        // An offset above 60000 seconds counts as unset and is filled from the timezone_default
        // name. Unknown names get -18000 seconds, that is 5 hours behind UTC.
        if (Limits.zoneOffsetSeconds > 60000L) {
            long zoneOffset = -18000;
            String timezoneName =
                    MainApplication.getAppResources().getString(R.string.timezone_default);
            if (timezoneName != null) {

                switch (timezoneName) {
                    case "AST":
                        zoneOffset = -14400;
                        break;
                    case "NST":
                        zoneOffset = -12600;
                        break;
                    case "CST":
                        zoneOffset = -21600;
                        break;
                    case "MST":
                        zoneOffset = -25200;
                        break;
                    case "PST":
                        zoneOffset = -28800;
                        break;
                    default:
                        zoneOffset = -18000;
                        break;
                }
            }

            Limits.zoneOffsetSeconds = zoneOffset;
        }

        // Active day number in the default time zone
        long modifiedTime = timeSeconds + Limits.zoneOffsetSeconds - 1561939200L;
        // Days are counted in whole 86400-second steps from a fixed base, after shifting by the
        // zone offset. For example, a shifted value of 172800 gives day 2.
        long thisActiveDay = (long) (modifiedTime / 86400.0);

        Log.i("CustomAnalytics", "Analytics New Day: " + thisActiveDay);

        // An event is logged at most once per day number. A day equal to or lower than the stored
        // one, as after the clock is moved back, logs nothing.
        if (lastActiveDay == -100 || thisActiveDay > lastActiveDay) {

            Log.i("CustomAnalytics", "Analytics Go ahead");

            FirebaseAnalytics firebase = FirebaseAnalytics
                    .getInstance(MainApplication.getAppContext());

            Log.i("CustomAnalytics", "Analytics instance: " + (firebase != null));


            // English maps to "aae", French to "aaf" and all other languages to "aao".
            String languageCode = AppModel.instance.utilities.getLanguageCode();
            String langCode = "aao";
            if (languageCode.equals("en"))
                langCode = "aae";
            else if (languageCode.equals("fr"))
                langCode = "aaf";

            String mainTopic = AppModel.instance.config.getMainTopic();

            // The day is zero-padded to four digits. For example, day 2 in English gives
            // "/0002/aae".
            String path1 = mainTopic + "/";
            String path2 = "/" + String.format("%04d", thisActiveDay)
                    + "/" + langCode;

            Bundle b = new Bundle();
            b.putString("path1", path1);
            b.putString("path2", path2);

            firebase.measurement.logEvent(null, "record_active", b, false, true, null);


            // The day is stored with commit, so a restart on the same day skips logging.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("AnalActiveDayKey", thisActiveDay);
            editor.commit();
        }


        //If the app does not have a subscription, then we have to launch this activity
        if (!AppModel.instance.config.isMainTopicSet()) {
            // Without a main topic the picker activity is opened on top of this one.
            startActivity(new Intent(this, PickMainTopicActivity.class));
        }
    }

    /**
     * A tapped drawer item opens its panel and closes the drawer. Panel items have ids from 101,
     * one per panelButtons index.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        if (itemID == R.id.nav_home) {
            showPanel(PanelType.HOME);
        } else if (itemID == R.id.nav_pick_categories) {
            showPanel(PanelType.PICK_CAT);
        } else {
            // Any other id is a panel item. For example, id 103 maps to panelButtons[2], the CALL
            // entry.
            showPanel(((PanelButtonData) panelButtons[itemID - 101]).panel);
        }
        // The drawer closes even when showPanel returned false.
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Returns the drawer item for a panel type, or null when that type has no drawer item.
     */
    public final MenuItem findMenuItem(PanelType panelType) {

        Menu navMenu = navView.getMenu();
        int itemID;
        switch (panelType) {
            case HOME:
                itemID = R.id.nav_home;
                break;
            case PICK_CAT:
                itemID = R.id.nav_pick_categories;
                break;

            default:
                // Types without a drawer item, such as those not in panelButtons, hold a negative
                // slot and return null.
                itemID = navMap.slots[panelType.ordinal()];
                if (itemID < 0) return null;
                break;
        }

        return navMenu.findItem(itemID);
    }


    /**
     * Maps each PanelType ordinal to its drawer item id, or null when onCreate added no panel
     * items.
     */
    public SlotTable navMap = null;
    /**
     * True when tags exist, so the pick-categories item stays visible.
     */
    public boolean hasCategoryPanel = false;
    /**
     * True when the main topic is user-chosen, so the settings group stays visible.
     */
    public boolean showsSettingsGroup = false;

    /**
     * Builds the toolbar background from toolbar_background, scaled to the screen width and cached
     * across activity instances, and records its height for the layout listener.
     */
    public final void applyToolbarImage() {

        LruCache<String,Bitmap> cache = AppModel.instance.bitmapCache;

        // The cache lives on AppModel, so a recreated activity reuses the decoded bitmap.
        Bitmap toolbarBitmap = (cache == null) ?
                null : cache.get("TOOLBAR_IMAGE_KEY");

        if (toolbarBitmap == null) {

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int screenW = metrics.widthPixels;

            BitmapFactory.Options bitmapOptions
                    = new BitmapFactory.Options();
            // The first decode reads only the image size, without allocating pixels.
            bitmapOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeResource(
                    MainApplication.getAppResources(), R.drawable.toolbar_background,
                    bitmapOptions);

            int[] dimensions = null;
            if (bitmapOptions.outMimeType != null
                    && bitmapOptions.outWidth > 0 && bitmapOptions.outHeight > 0) {

                dimensions = new int[] {bitmapOptions.outWidth, bitmapOptions.outHeight};
            }

            if (dimensions != null) {

                // Scale the image to the screen width
                BitmapFactory.Options bitmapOptions2
                        = new BitmapFactory.Options();
                bitmapOptions2.inJustDecodeBounds = false;

                bitmapOptions2.inScaled = true;
                // With inDensity set to the image width and inTargetDensity to the screen width,
                // the decode scales by screenW / imageW. For example, a 1000 px wide image on a
                // 1440 px screen comes out 1440 px wide and 1.44 times taller.
                bitmapOptions2.inDensity = dimensions[0];
                bitmapOptions2.inTargetDensity = screenW;

                toolbarBitmap = BitmapFactory.decodeResource(
                        MainApplication.getAppResources(), R.drawable.toolbar_background,
                        bitmapOptions2);
            }

            // An unreadable image throws instead of leaving the toolbar without a background.
            if (toolbarBitmap == null) {
                throw new IllegalStateException("The toolbar bitmap is null!");
            } else{

                if (cache == null) {
                    // LruCache counts entries by default, so this cache holds up to 2048 bitmaps.
                    cache = new LruCache<String, Bitmap>(2048);
                    AppModel.instance.bitmapCache = cache;
                }

                cache.put("TOOLBAR_IMAGE_KEY", toolbarBitmap);
            }

        }

        // The layout listener in onCreate applies this height to the toolbar.
        toolbarHeight = toolbarBitmap.getHeight();

        Resources resources = getResources();

        Drawable toolbarDrawable = new BitmapDrawable(resources, toolbarBitmap);

        toolbar.setBackground(toolbarDrawable);
    }



    /**
     * Implements HomeFragment.Callbacks; showPanel hands this activity to each new HomeFragment as
     * its callbacks. Builds one AspectButton per panelButtons entry, in the same order.
     */
    @Override
    public AspectButton[] createButtons(final AspectButtonData aspectData, final AspectButton.AspectButtonListener listener) {

        ButtonData[] buttonData = panelButtons;
        // panelButtons is set in onCreate, so calls before that throw.
        if (buttonData == null) throw new IllegalStateException("Button Info is null!");

        final int length = buttonData.length;

        AspectButton[] buttons = null;
        // An empty panelButtons array returns null, not an empty array.
        if (length != 0) {

            buttons = new AspectButton[length];

            for (int i = 0; i < length; ++i) {

                buttons[i] = new AspectButton(NotificationScreen.this,
                        aspectData, buttonData[i]);

                // Generated ids give each button a distinct view id, and all buttons share one
                // listener.
                buttons[i].setId(View.generateViewId());

                buttons[i].setAspectButtonListener(listener);
            }
        }

        return buttons;
    }

    /**
     * Only the location settings request code is handled here; other codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result of the location settings request
        if (requestCode == 11870) {

            Log.i("NotificationScreen", "Settings Result : " + resultCode);

            LocationHelper location = AppModel.instance.locationHelper;
            synchronized (location.statusLock) {
                // A result only counts while a settings check is in progress. RESULT_OK moves
                // the status to OKAY, and anything else to INCOMPATIBE. Both broadcast the
                // outcome.
                if (location.status == LocationHelper.LocationStatus.CHECKING) {
                    if (resultCode == RESULT_OK) {
                        location.status = LocationHelper.LocationStatus.OKAY;
                        location.broadcastSettings(true);
                    } else {
                        location.status = LocationHelper.LocationStatus.INCOMPATIBE;
                        location.broadcastSettings(false);
                    }
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Back closes an open drawer first. Every panel goes on the back stack, so a count of 1 means
     * only the first panel is left.
     */
    @Override
    public void onBackPressed() {
        int itemCount = getSupportFragmentManager().getBackStackEntryCount();
        Log.i("NotificationScreen", "Back Stack Count! : " + itemCount);
        boolean doNotCallBack = this.drawerLayout.isDrawerOpen(Gravity.START);
        if (doNotCallBack) {
            this.drawerLayout.closeDrawer(Gravity.START);
        } else if (itemCount == 1) {
            // Finishing rather than popping keeps the container from being left empty by removing
            // the first panel.
            finish();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onPause() {
        // Tracking stops and the periodic connection check is cancelled when the activity leaves
        // the foreground.
        AppModel.instance.locationHelper.stopTracking();

        AppModel appState = AppModel.instance;
        // The same lock guards scheduling in onResume. cancel(false) lets a running check finish,
        // and the null lets onResume schedule it again.
        synchronized (appState.lock) {
            if (appState.scheduledTask != null) {
                appState.scheduledTask.cancel(false);
                appState.scheduledTask = null;
            }
        }

        super.onPause();
    }

    /**
     * Handles the request code used by the permission dialog flow. Other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 13675) {

            // Marks the flow done, so onStart re-reads grants instead of showing the dialog again.
            this.permissionsChecked = true;

            PermissionState perms = AppModel.instance.permissions;
            PermissionState.PermissionAnswer yes = PermissionState
                    .PermissionAnswer.YES;

            SharedPreferences.Editor editor =
                    MainApplication.getPreferences().edit();

            // Records that permissions were asked once. On later runs onStart then uses the
            // rationale check to spot permanently denied ones.
            editor.putBoolean("PermissionsAskedBefore", true);
            editor.apply();

            // Only grants are recorded. A denied permission keeps whatever answer it had before
            // the request.
            for (int i = 0; i < permissions.length; i++) {

                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])
                        && (grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                        perms.locationPermission = yes;

                }
                if (Manifest.permission.CALL_PHONE.equals(permissions[i])
                        && (grantResults[i] == PackageManager.PERMISSION_GRANTED)) {

                    perms.callPermission = yes;

                }
                if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])
                        && (grantResults[i] == PackageManager.PERMISSION_GRANTED)) {

                    perms.storagePermission = yes;
                }

            }

            perms.logPermissions();

            // Location is set up only after location permission is granted.
            if (AppModel.instance.permissions.isLocationGranted()) {
                AppModel.instance.locationHelper.initialize(this);
            }

        }
    }




    @Override
    public void onResume() {
        super.onResume();

        // Locale, tracking and tag labels are refreshed only once a main topic exists.
        if (AppModel.instance.config.isMainTopicSet()) {

            AppModel.instance.utilities.detectLocale();

            Log.i("NotificationScreen",
                    "startTracking active: " + trackingActive);

            // Tracking starts only when the model is ready and trackingActive holds.
            if (AppModel.instance.isReady() && trackingActive) {
                AppModel.instance.locationHelper.startTracking();
            }

            AppModel.instance.config.reloadTagLabels();
        }

        // The deep link opens only if some installed activity resolves it. It is cleared either
        // way, so it is handled once.
        if (pendingUri != null) {

            Intent intent = new Intent(Intent.ACTION_VIEW ,pendingUri);
            boolean processable = getPackageManager()
                    .resolveActivity(intent, 0) != null;

            if (processable) {

                startActivity(new Intent(Intent.ACTION_VIEW, pendingUri));
            }

            pendingUri = null;
        }

        Log.i("MAIN", "OnResume");

        AppModel appState = AppModel.instance;
        // The connection check runs every 10 seconds after a 5 second delay and is scheduled only
        // when none exists, so repeated resumes never stack tasks.
        synchronized (appState.lock) {
            if (appState.scheduledTask == null) {
                appState.scheduledTask = appState.executor.
                        scheduleAtFixedRate(appState.connectionChecker, 5, 10, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Subscribes topics, registers receivers and settles permissions, then schedules background
     * work and starts an update check.
     */
    @Override
    public void onStart() {
        TopicState notSub = TopicState.NOT_SUBSCRIBED;

        super.onStart();
        if (AppModel.instance.config.isMainTopicSet()) {

            // Receivers are registered only with a main topic set; onStop unregisters them under
            // the same condition.
            MainApplication.registerLocalReceiver(connectionReceiver, new IntentFilter("ConnectionRetry"));

            TopicTracker config = AppModel.instance.config;
            // After a language change, the old language topic is queued for unsubscribe and its
            // state reset, so the block below subscribes the new one.
            synchronized (config.lock) {

                String currentLanguage = config.language;
                String newLanguage = AppModel.instance.utilities.detectLocale();
                config.language = newLanguage;

                if (!newLanguage.equals(currentLanguage)
                        && config.languageTopicState != notSub) {

                    config.pendingUnsubscribeTopics.add(
                            TopicTracker.getAlertTopic(currentLanguage));

                    config.languageTopicState = notSub;
                }
            }

            TopicState subscribing = TopicState.SUBSCRIBING;

            // Each topic still in NOT_SUBSCRIBED moves to SUBSCRIBING before subscribe is called,
            // so a later onStart does not send the same request again.
            synchronized (config.lock) {

                if (config.hasMainTopic()
                        && config.mainTopicState == notSub) {

                    config.mainTopicState = subscribing;

                    config.subscribe(1, config.mainTopic.name);
                }

                TopicPath secondTopic = config.secondTopic;
                if (secondTopic != null && config.secondTopicState == notSub) {

                    config.secondTopicState = subscribing;

                    config.subscribe(2, secondTopic.name);
                }

                if (config.languageTopicState == notSub) {

                    String languageTopic = TopicTracker.getAlertTopic(config.language);

                    config.languageTopicState = subscribing;

                    config.subscribe(0, languageTopic);
                }

                // Only active tags are subscribed; rejected ones stay out.
                if (config.tags != null && config.tags.length > 0) {

                    for (int i = 0; i < config.tags.length; ++i) {
                        TopicTag tag = config.tagMap.get(config.tags[i]);

                        if (tag.active && tag.state == notSub) {
                            tag.state = subscribing;

                            config.subscribe(3, config.tags[i]);
                        }
                    }
                }

                // Every topic in the pending set is sent for unsubscribe on each start with a main
                // topic.
                if (!config.pendingUnsubscribeTopics.isEmpty()) {

                    for (String oldTopic : config
                            .pendingUnsubscribeTopics) {

                        config.unsubscribe(oldTopic);
                    }
                }
            }

            // Registered after topic setup and unregistered in onStop.
            MainApplication.registerLocalReceiver(locationReceiver, new IntentFilter("LocationSettingsBroadcast"));


            PermissionState.PermissionAnswer noPoint = PermissionState.
                    PermissionAnswer.NO_POINT;
            PermissionState.PermissionAnswer noNever = PermissionState.
                    PermissionAnswer.NO_NEVER;
            PermissionState.PermissionAnswer yes = PermissionState.
                    PermissionAnswer.YES;

            PermissionState permission =
                    AppModel.instance.permissions;

            // First pass: decide which permissions matter. NO_POINT marks a feature that is off or
            // unsupported, and NO_ASK marks one that may be requested.
            if (!permissionsChecked) {

                PermissionState.PermissionAnswer noAsk = PermissionState
                        .PermissionAnswer.NO_ASK;

                // Which permissions the enabled features need on this device
                Log.i("PermHelp", "areFeaturesUsed()");
                // Location needs the feature flag and GPS hardware. Calls need the flag and
                // telephony hardware.
                PackageManager packageManager = MainApplication.getAppContext().getPackageManager();
                // A missing Play services result (anything but 0, the success code) makes location
                // pointless as well.
                if (!AppModel.instance.usesLocation
                        || !packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
                    permission.locationPermission = noPoint;
                } else {
                    permission.locationPermission = noAsk;
                }
                if (permission.locationPermission == noAsk) {
                    // Location also needs Google Play services
                    Context appContext = MainApplication.instance.getApplicationContext();
                    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext,
                            GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) != 0) {
                        permission.locationPermission = noPoint;
                    }
                }
                if (!AppModel.instance.usesCallCapability
                        || !packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    permission.callPermission = noPoint;
                } else {
                    permission.callPermission = noAsk;
                }
                // Storage is requested only when report pictures are enabled together with the
                // report sending flag, matching the UploadState setup in the static block.
                if (AppModel.instance.sendsReports
                        && MainApplication.getAppResources().getBoolean(R.bool.uses_report_pictures)) {
                    permission.storagePermission = noAsk;
                } else {
                    permission.storagePermission = noPoint;
                }
                // Camera presence is recorded but does not change any answer here.
                permission.hasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
                permission.logPermissions();

                // Stays false on devices before M and when every needed permission is already
                // granted.
                boolean somethingRequested = false;

                if (permission.locationPermission != noPoint
                        || permission.callPermission != noPoint
                        || permission.storagePermission != noPoint) {

                    permission.logPermissions();

                    // Before Android M permissions come with the install, so each needed one
                    // becomes YES.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        if (permission.locationPermission != noPoint) {
                            permission.locationPermission = yes;
                        }
                        if (permission.callPermission != noPoint) {
                            permission.callPermission = yes;
                        }
                        if (permission.storagePermission != noPoint) {
                            permission.storagePermission = yes;
                        }

                        permission.logPermissions();

                    } else {
                        permission.logPermissions();

                        // From M on, each needed permission is YES when already granted and NO_ASK
                        // otherwise.
                        if (permission.locationPermission != noPoint) {
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED) {

                                permission.locationPermission = yes;
                            } else {
                                permission.locationPermission = PermissionState
                                        .PermissionAnswer.NO_ASK;
                            }
                        }

                        if (permission.callPermission != noPoint) {
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                                    == PackageManager.PERMISSION_GRANTED) {

                                permission.callPermission = yes;
                            } else {
                                permission.callPermission = PermissionState
                                        .PermissionAnswer.NO_ASK;
                            }
                        }

                        if (permission.storagePermission != noPoint) {
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {

                                permission.storagePermission = yes;
                            } else {
                                permission.storagePermission = PermissionState
                                        .PermissionAnswer.NO_ASK;
                            }
                        }

                        permission.logPermissions();

                        if (permission.callPermission != yes
                                || permission.locationPermission != yes
                                || permission.storagePermission != yes) {

                            SharedPreferences preferences = MainApplication.getPreferences();
                            boolean permAsked = false;
                            if (preferences != null)
                                permAsked = preferences.getBoolean("PermissionsAskedBefore", false);

                            Log.i("PermHelp", "perm asked: " + permAsked);

                            // After an earlier request, no rationale for a denied permission means
                            // it was denied for good, so it becomes NO_NEVER and is not asked
                            // again.
                            if (permAsked) {

                                if (permission.locationPermission == PermissionState
                                        .PermissionAnswer.NO_ASK) {

                                    permission.locationPermission =
                                            (shouldShowRequestPermissionRationale
                                                    (Manifest.permission.ACCESS_FINE_LOCATION)) ?
                                                    PermissionState.PermissionAnswer.NO_ASK :
                                                    PermissionState.PermissionAnswer.NO_NEVER;
                                }
                                if (permission.callPermission == PermissionState
                                        .PermissionAnswer.NO_ASK) {

                                    permission.callPermission =
                                            (shouldShowRequestPermissionRationale
                                                    (Manifest.permission.CALL_PHONE)) ?
                                                    PermissionState.PermissionAnswer.NO_ASK :
                                                    PermissionState.PermissionAnswer.NO_NEVER;
                                }
                                if (permission.storagePermission == PermissionState
                                        .PermissionAnswer.NO_ASK) {

                                    permission.storagePermission =
                                            (shouldShowRequestPermissionRationale
                                                    (Manifest.permission.READ_EXTERNAL_STORAGE)) ?
                                                    PermissionState.PermissionAnswer.NO_ASK :
                                                    PermissionState.PermissionAnswer.NO_NEVER;
                                }

                                permission.logPermissions();
                            }
                        }


                        // Any NO_ASK left means the dialog is shown.
                        if (permission.locationPermission == PermissionState
                                .PermissionAnswer.NO_ASK
                                || permission.callPermission == PermissionState
                                .PermissionAnswer.NO_ASK
                                || permission.storagePermission == PermissionState
                                .PermissionAnswer.NO_ASK) {

                            somethingRequested = true;
                        }

                    }
                }


                if (somethingRequested) {

                    // With nothing in the requested list, no dialog appears and permissionsChecked
                    // stays false, so the next onStart runs this pass again.
                    String[] requested = permission.getRequestedPermissions();

                    // Explain the requested permissions in a dialog
                    if (requested != null && requested.length != 0) {

                        Resources resources = MainApplication.getAppResources();

                        // The message starts with the prefix, followed by one bullet line for each
                        // reason a permission is needed.
                        String message = resources.getString(R.string.PERM_MSG_prefix);

                        // Location adds a map bullet when Google Maps or at least one campus is
                        // used, and a report bullet when reports are sent.
                        if (permission.callPermission == PermissionState
                                .PermissionAnswer.NO_ASK) {

                                message += "\n\u2022 " +
                                        resources.getString(R.string.PERM_MSG_calls);
                        }

                        if (permission.locationPermission == PermissionState
                                .PermissionAnswer.NO_ASK) {
                            //ask permission also for getting map location

                            boolean mapCenteringUsesLocation =
                                    AppModel.instance.usesGoogleMaps
                                            || MainApplication.getAppResources()
                                            .getInteger(R.integer.campus_count) > 0;
                            if (mapCenteringUsesLocation) {

                                message += "\n\u2022 " +
                                        resources.getString(R.string.PERM_MSG_locatA);
                            }

                            if (AppModel.instance
                                    .sendsReports) {

                                message += "\n\u2022 " +
                                        resources.getString(R.string.PERM_MSG_locatB);
                            }
                        }

                        if (permission.storagePermission == PermissionState
                                .PermissionAnswer.NO_ASK) {

                            message += "\n\u2022 " +
                                    resources.getString(R.string.PERM_MSG_photo);
                        }


                        // PermissionClickListener handles the dialog button. It is also kept on
                        // the PermissionState object.
                        DialogInterface.
                                OnClickListener listener = permission
                                .listener = new PermissionClickListener(permission, this);

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        // A bold, centered, multi-line text view replaces the dialog's standard
                        // message.
                        TextView textView = new TextView(this);
                        textView.setSingleLine(false);
                        textView.setText(message);
                        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                        textView.setPadding(15, 5, 15, 5);
                        textView.setTextSize(17f);
                        textView.setGravity(Gravity.CENTER_HORIZONTAL);

                        // The builder's params are filled directly: custom view, button text and
                        // button listener.
                        AlertController.AlertParams p = builder.P;

                        p.mView = textView;
                        p.mPositiveButtonText = p.mContext.getText(R.string.locat_dialog_btn);
                        p.mPositiveButtonListener = listener;


                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {

                    // Nothing to ask, so the flow is marked done and location starts at once if
                    // granted.
                    this.permissionsChecked = true;

                    if (permission.isLocationGranted()) {
                        AppModel.instance.locationHelper.initialize(this);
                    }
                }
            } else {

                //Check permissions now
                if (permission.locationPermission != noPoint) {
                    // Later starts only re-read grants. A needed but missing permission becomes
                    // NO_NEVER, so no dialog appears again while permissionsChecked stays true.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        permission.locationPermission = yes;
                    } else {
                        permission.locationPermission = noNever;
                    }
                }

                if (permission.callPermission != noPoint) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {

                        permission.callPermission = yes;
                    } else {
                        permission.callPermission = noNever;
                    }
                }

                if (permission.storagePermission != noPoint) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {

                        permission.storagePermission = yes;
                    } else {
                        permission.storagePermission = noNever;
                    }
                }
                
                // Location setup runs again on each start while permission holds.
                if (permission.isLocationGranted()) {
                    AppModel.instance.locationHelper.initialize(this);
                }
            }


        }

        // Runs on every start, with or without a main topic.
        Context appCtx = MainApplication.getAppContext();
        // The values 4 and false are scheduled and also stored under the pacemaker keys in the
        // pref_store_key preference file.
        IntervalConfig intervalConfig = new IntervalConfig(4f, false);

        AppHelpers.schedulePaceMaker(appCtx, intervalConfig);

        SharedPreferences.Editor editor = appCtx
                .getSharedPreferences(appCtx
                        .getString(R.string.pref_store_key),
                        MODE_PRIVATE).edit();

        editor.putFloat("PacemakerIntervalKey", intervalConfig
                .intervalDays);

        editor.putBoolean("PacemakerWakeupKey", intervalConfig
                .wakeUp);

        editor.apply();
        // Enables the PacemakerLaucher component without killing the app.
        ComponentName componentName = new ComponentName(this, PacemakerLaucher.class);

        getPackageManager().setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        // The update checker is created once with the first activity. Its activity field is
        // pointed at the current one before each check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (UpdateChecker.instance == null)
                UpdateChecker.instance = new UpdateChecker(NotificationScreen.this);
            UpdateChecker checker = UpdateChecker.instance;

            Log.i("UpdateChecker", "startUpdateCheck A");
            // The stored time is compared in seconds. A stored 0 lets the first check run.
            long lastChecked = MainApplication.getPreferences().getLong("UpdateLastChecked", 0L);
            // Check for updates at most every 12 hours
            if (System.currentTimeMillis() / 1000L - lastChecked > 43200L) {
                // The info result is delivered to the checker's listener on the main thread. The
                // check time is updated right after the request is sent.
                checker.activity = this;
                Log.i("UpdateChecker", "startUpdateCheck B");
                Task<AppUpdateInfo> infoTask = checker.appUpdateManager.getAppUpdateInfo();
                checker.appUpdateInfoTask = infoTask;
                infoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, checker.updateListener);
                checker.updateLastChecked(false);
            }
        }

        // Contacts live under the main topic: with none picked yet there is nothing to watch.
        if (AppModel.instance.config.isMainTopicSet())
            AppModel.instance.contactsSync.listenVersion();



    }



    /**
     * Shows the previous panel's drawer item again and hides the new one, so the drawer never
     * lists the panel currently shown. It returns false when both types are equal.
     */
    public final boolean updateMenuSelection(PanelType oldType, PanelType menuType) {
        if (oldType == null || menuType == null) {
            throw new IllegalArgumentException("Neither parameter can be null!");
        }

        // Equal types change nothing.
        if (oldType == menuType) return false;

        // Either lookup may be null for types without a drawer item, and that side is skipped.
        MenuItem oldItem = findMenuItem(oldType);
        MenuItem item = findMenuItem(menuType);

        if (oldItem != null)
            oldItem.setVisible(true);
        if (item != null)
            item.setVisible(false);

        return true;
    }

    /**
     * Returns false for NONE, for the panel already shown and for types without a fragment
     * mapping. In those cases nothing changes.
     */
    public final boolean showPanel(final PanelType panel) {

        if (panel == PanelType.NONE) return false;
        if (panel == currentPanel) return false;

        FragmentManager supportManager = this.getSupportFragmentManager();

        FragmentManagerImpl managerImpl = (FragmentManagerImpl) supportManager;
        FragmentTransaction transaction = new BackStackRecord(managerImpl);

        // A fragment already in the manager under the panel's name is reused; otherwise a new one
        // is built below.
        ScreenFragment resultFragment = (ScreenFragment) supportManager
                .findFragmentByTag(panel.name());
        ScreenFragment fragment = resultFragment;
        if (resultFragment == null) {

            switch (panel) {
                case HOME:
                    HomeFragment homeF = new HomeFragment();
                    fragment = homeF;
                    homeF.callbacks = this;
                    break;

                case CALL:
                    fragment = new CallFragment();
                    break;

                case ALERT_HIST:
                    fragment = new AlertHistoryFragment();
                    break;

                case INFO:
                    // INFO uses the web version when usesWebInfo is set.
                    if (AppModel.instance.usesWebInfo) {
                        fragment = new WebInfoFragment();
                        break;
                    }
                    fragment = new InfoFragment();
                    break;

                // The map fragment type depends on usesGoogleMaps. Either kind gets this activity
                // as its screen.
                case MAP:
                    MapFragment mapF;
                    boolean usingGoogleMaps = AppModel.instance.usesGoogleMaps;
                    if (usingGoogleMaps) {
                        mapF = new MapFragment2();
                        fragment = mapF;
                    } else {
                        mapF = new MapFragment3();
                        fragment = mapF;
                    }
                    mapF.screen = this;
                    break;

                case REPORT:
                    fragment = new ReportFragment();
                    break;

                case PICK_CAT:
                    fragment = new PickCategoriesFragment();
                    break;

                case CALENDAR:
                    fragment = new CalendarFragment();
                    break;

                case ALARM:
                    fragment = new AlarmFragment();
                    break;

                case WEBNEWS:
                    fragment = new WebNewsFragment();
                    break;

                case GARBAGE:
                    fragment = new GarbageFragment();
                    break;

                case RECREATION:
                    fragment = new RecreationFragment();
                    break;

                case FUNDRAISE:
                    fragment = new FundraiseFragment();
                    break;

                // Unmapped panels leave the current panel, fragment and back stack as they are.
                default:
                    return false;
            }
        }

        // The outgoing map fragment, if any, stops listening before the switch.
        setMapActive(false);
        // The fragment is added to MAIN_FPanel under the panel's name, so the tag lookup above
        // finds it next time.
        transaction.doAddOp(R.id.MAIN_FPanel, fragment,
                panel.name(), 2);

        // Add to the back stack without a name
        if (!transaction.mAllowAddToBackStack) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        transaction.mAddToBackStack = true;
        transaction.mName = null;
        transaction.commit();
        // The current fragment and panel are updated right away. backStackListener updates them
        // again when the back stack changes.
        currentFragment = fragment;


        // Must run before currentPanel is overwritten, because it needs the old panel to show its
        // item again.
        updateMenuSelection(currentPanel, panel);

        currentPanel = panel;
        // Resumes map tracking when the new panel is a map.
        setMapActive(true);

        return true;
    }


    /**
     * Fragment of the visible panel. setMapActive and connectionReceiver read it.
     */
    public ScreenFragment currentFragment = null;
    /**
     * NONE until the first panel is shown, so showPanel never treats the first call as a repeat.
     */
    public PanelType currentPanel = PanelType.NONE;

    /**
     * Posts the switch on the calling thread's looper after the given delay in milliseconds.
     */
    public final void showPanelDelayed(PanelType panel, long interval) {

        new Handler().postDelayed(new PanelRunnable(panel), interval);
    }

    /**
     * Runs when the back stack changes, including when Back pops a panel, and syncs the current
     * panel, fragment and drawer with what MAIN_FPanel now shows.
     */
    public FragmentManager.OnBackStackChangedListener backStackListener =
            new FragmentManager.OnBackStackChangedListener() {

                @Override
                public void onBackStackChanged() {

                    FragmentManager supportManager = getSupportFragmentManager();

                    int backCount = supportManager.getBackStackEntryCount();
                    // An empty stack leaves the current state alone.
                    if (backCount == 0) return;
                    Log.i("NotificationScreen", "Backstack Change called");

                    // Every fragment in MAIN_FPanel is cast to ScreenFragment so it can report its
                    // panel type.
                    ScreenFragment fragment = (ScreenFragment)supportManager.findFragmentById(R.id.MAIN_FPanel);

                    NotificationScreen.this.setMapActive(false);

                    currentFragment = fragment;

                    PanelType backTrace = fragment.getScreenType();

                    // The drawer item of the previous panel reappears and the shown panel's item
                    // hides.
                    updateMenuSelection(currentPanel, backTrace);

                    currentPanel = backTrace;
                    setMapActive(true);
                }
            };

    /**
     * Handles "ConnectionRetry" broadcasts while a main topic is set and shows or clears the home
     * screen's connection error.
     */
    public BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // With no extra present, the state counts as connected.
            final boolean connected = intent.getBooleanExtra("CR_NowConnected", true);

            boolean topics = intent.getBooleanExtra("CR_RetryTopics", false);
            boolean firebase = intent.getBooleanExtra("CR_RetryFirebase", false);

            NotificationScreen screen = NotificationScreen.this;

            // The label is changed on the UI thread, since the broadcast may arrive elsewhere.
            screen.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    NotificationScreen screen = NotificationScreen.this;

                    // Only the home panel shows the error label; other panels ignore the
                    // broadcast.
                    if (screen.currentPanel == PanelType.HOME) {


                        HomeFragment home = (HomeFragment) screen.currentFragment;

                        if (home != null) {

                            TextView label = home.errorLabel;
                            if (connected) {
                                label.setText("");
                            } else {
                                label.setText(R.string.internet_connection_problems);
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Stores the three values that onCreate reads back after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putSerializable("PanelTypeKey", currentPanel);

        outState.putBoolean("PermissionsCheckedKey", permissionsChecked);

        outState.putBoolean("TrackingActiveKey", trackingActive);

    }

    /**
     * Unregisters under the same condition onStart used to register, and always stops the contact
     * version listener.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (AppModel.instance.config.isMainTopicSet()) {
            MainApplication.unregisterLocalReceiver(connectionReceiver);
            MainApplication.unregisterLocalReceiver(locationReceiver);
        }

        AppModel.instance.contactsSync.stopVersionListen();

    }

    /**
     * Deferred showPanel call for a fixed panel type.
     */
    public class PanelRunnable implements Runnable {

        public final PanelType panel;

        public PanelRunnable(PanelType panel) {

            this.panel = panel;
        }

        @Override
        public void run() {
            showPanel(panel);
        }
    }

    /**
     * Opens the panel 100 ms later instead of at once.
     */
    @Override
    public void showPage(PanelType panel) {

        showPanelDelayed(panel, 100);
    }

    /**
     * Opens the URI with an ACTION_VIEW intent 100 ms later.
     */
    @Override
    public void openLink(Uri uri) {
        new Handler().postDelayed(new UriRunnable(uri), 100);
    }

    /**
     * Same 100 ms delay, optionally aimed at one app.
     */
    @Override
    public void openLinkInApp(Uri uri, boolean isInstagram) {

        new Handler().postDelayed(
                new InstagramUriRunnable(uri, isInstagram), 100);
    }

    /**
     * ACTION_VIEW runnable that can limit the intent to the package named in run.
     */
    public class InstagramUriRunnable implements Runnable {
        public final Uri uri;
        public final boolean useInstagram;

        public InstagramUriRunnable(Uri uri, boolean useInstagram) {
            this.uri = uri;
            this.useInstagram = useInstagram;
        }

        @Override
        public void run() {

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);

            // When the flag is set, only that package may handle the link.
            if (useInstagram)
                browserIntent.setPackage("com.instagram.android");

            startActivity(browserIntent);
        }
    }

    /**
     * ACTION_VIEW runnable for a URI.
     */
    public class UriRunnable implements Runnable {
        public final Uri uri;

        public UriRunnable(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void run() {

            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Resumes or pauses the map when the current fragment is a map. For any other fragment, or
     * none, it does nothing.
     */
    public final void setMapActive(boolean active) {
        // Nothing to do before the first panel is shown.
        if (currentFragment == null) return;
        if (currentFragment.getScreenType() != PanelType.MAP) return;


        MapFragment mapFragment = (MapFragment) currentFragment;

        if (active)
            mapFragment.updateTrackingUi();

        else
            mapFragment.stopListening();
    }
}
