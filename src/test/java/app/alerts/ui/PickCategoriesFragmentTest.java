/*
 * Walks the Categories panel on the running app. Switching the Roads tag off is checked for the
 * busy state during the unsubscribe, the saved rejected tag, the messaging topic list and the
 * refiltered visible alerts. The test then writes an advert, turns the Community notices switch on
 * and returns Home to see which alert the panel shows. tap and find come from
 * AlertHistoryFragmentTest and the alert map from HomeFragmentTest.
 */
package app.alerts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.AppTests;
import app.core.AppModel;
import app.core.MainApplication;
import ca.alrono.alrono.NotificationScreen;

@RunWith(RobolectricTestRunner.class)
public class PickCategoriesFragmentTest {


    /** Job 12: a tag switch unsubscribes with a busy state, is saved and refilters; ads switch saved and refilters Home. */
    @Test
    public void switchesUnsubscribeSaveAndRefilter() {
        NotificationScreen screen = AppTests.start();
        View root = screen.getWindow().getDecorView();
        AlertHistoryFragmentTest.tap(root, "Categories");
        PickCategoriesFragment pick = (PickCategoriesFragment) screen.currentFragment;
        // mattawa_roads is subscribed at start, so the switch below has a topic to remove.
        assertTrue(FirebaseMessaging.getInstance().topicsSubscriber.topics.contains("mattawa_roads"));

        Switch roads = (Switch) AlertHistoryFragmentTest.find(root, "Roads");
        assertTrue(roads.isChecked());
        roads.performClick();
        // the screen turns busy while the unsubscribe is in flight, then ready again
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        while (pick.progressBar.getVisibility() != View.VISIBLE && !looper.isIdle()) looper.runOneTask();
        assertEquals(View.VISIBLE, pick.progressBar.getVisibility());
        // While busy, the other switches are disabled.
        assertFalse(((Switch) AlertHistoryFragmentTest.find(root, "Events")).isEnabled());

        // Two visible alerts remain once roads are filtered out.
        AppTests.settleUntil(() -> AppTests.tags(AppModel.instance.dataStore.visibleAlerts).size() == 2);
        assertEquals(View.INVISIBLE, pick.progressBar.getVisibility());
        assertTrue(AlertHistoryFragmentTest.find(root, "Events").isEnabled());
        assertFalse(FirebaseMessaging.getInstance().topicsSubscriber.topics.contains("mattawa_roads"));
        SharedPreferences prefs = MainApplication.getPreferences();
        // The saved value is the topic name mattawa_roads, not the Roads label.
        assertEquals(Collections.singleton("mattawa_roads"), prefs.getStringSet("TopicRejectedTags", null));
        assertEquals(Arrays.asList("-NxA0000000000000001", "-NxA0000000000000003"), AppTests.tags(AppModel.instance.dataStore.visibleAlerts));

        AppTests.write("Clients/mattawa/alert_messages/-NxAd",
                HomeFragmentTest.alert("info", "adv", 1736000000L, "Spring sale", null));
        AppTests.settleUntil(() -> AppTests.tags(AppModel.instance.dataStore.visibleAlerts).contains("-NxAd"));

        // Turning Community notices on saves BlockAdsKey as true and makes shouldShowAds false.
        AlertHistoryFragmentTest.find(root, "Community notices").performClick();
        AppTests.settle();
        assertTrue(prefs.getBoolean("BlockAdsKey", false));
        assertFalse(AppModel.instance.config.shouldShowAds());
        screen.onBackPressed();
        // 150 ms lets the delayed return to Home run before its panel is read; with the ad hidden,
        // Home shows Garbage pickup delayed.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        View shown = ((HomeFragment) screen.currentFragment).alertScroll.getChildAt(0);
        assertTrue(AppTests.texts(shown), AppTests.texts(shown).contains("Garbage pickup delayed"));
    }
}
