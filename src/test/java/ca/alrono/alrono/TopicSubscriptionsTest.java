/*
 * The test seeds stored subscriptions that hold stale topics and a rejected tag. It then starts
 * the app and checks the topic set held by FirebaseMessaging's subscriber and the preferences
 * written back. A second start under a French default locale checks that the language topic is
 * switched.
 */
package ca.alrono.alrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.os.LocaleList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.AppTests;
import app.core.MainApplication;
import com.google.firebase.messaging.FirebaseMessaging;

@RunWith(RobolectricTestRunner.class)
public class TopicSubscriptionsTest {

    @Test
    public void startSubscribesCurrentTopicsDropsStaleOnesAndSavesThem() {
        SharedPreferences prefs = MainApplication.getPreferences();
        // mattawa_waste is both subscribed and listed as rejected, and old_tag, old_district and
        // alert_fr are stale. After start none of them stays subscribed.
        prefs.edit().putStringSet("SubscribedTags", set("mattawa_roads", "mattawa_waste", "old_tag"))
                .putStringSet("TopicRejectedTags", set("mattawa_waste"))
                .putString("SubscribedSecondTopic", "old_district")
                .putString("OldSubscribedLanguageTopic", "alert_fr").commit();
        Set<String> topics = FirebaseMessaging.getInstance().topicsSubscriber.topics;
        topics.addAll(set("mattawa_roads", "mattawa_waste", "old_tag", "old_district", "alert_fr"));

        AppTests.start();
        // The expected set holds the main topic, the second topic, the language topic and the tags
        // mattawa_roads and mattawa_events. mattawa_events was never stored, so start also adds
        // tags not yet subscribed.
        assertEquals(set("mattawa", "mattawa_district", "alert", "mattawa_roads", "mattawa_events"),
                new HashSet<>(topics));
        assertEquals("mattawa", prefs.getString("SubscribedMainTopic", null));
        assertEquals("mattawa_district", prefs.getString("SubscribedSecondTopic", null));
        assertEquals("alert", prefs.getString("OldSubscribedLanguageTopic", null));
        assertEquals(set("mattawa_roads", "mattawa_events"), prefs.getStringSet("SubscribedTags", null));
        // No pending unsubscribes remain, so every stale topic was dropped during start.
        assertFalse(prefs.contains("PendingUnsubscribeTopics"));

        // Under French, alert_fr replaces alert, and the main, second and tag topics stay as they
        // were.
        LocaleList.setDefault(new LocaleList(Locale.FRENCH));
        AppTests.start();
        assertEquals(set("mattawa", "mattawa_district", "alert_fr", "mattawa_roads", "mattawa_events"),
                new HashSet<>(topics));
        assertEquals("alert_fr", prefs.getString("OldSubscribedLanguageTopic", null));
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }
}
