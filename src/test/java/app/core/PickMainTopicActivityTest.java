/*
 * Tests the first-run topic picker from start to subscription. With no main topic set, starting
 * the main screen opens PickMainTopicActivity. Picking a topic stores it in preferences, sets the
 * tracker's main topic and, after a short delay, opens the main screen again, which subscribes to
 * that topic through FirebaseMessaging. The test sets the tracker state under its lock before
 * anything starts.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.collection.SimpleArrayMap;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import app.AppTests;
import app.alerts.TopicTracker;
import ca.alrono.alrono.NotificationScreen;

@RunWith(RobolectricTestRunner.class)
public class PickMainTopicActivityTest {

    @Test
    public void pickedTopicIsStoredSubscribedAndOpensTheMainScreen() throws Exception {
        // Loads and initialises NotificationScreen's class so its static setup runs before the
        // tracker fields are overwritten.
        Class.forName(NotificationScreen.class.getName());
        TopicTracker tracker = AppModel.instance.config;
        // The tracker fields are written under the same lock the tracker uses.
        synchronized (tracker.lock) {
            tracker.mainTopicFixed = false;
            tracker.tagsCache = new String[]{"mattawa", "mattawa_rural"};
            tracker.tagLabels = new SimpleArrayMap<>(2);
            // With no main topic name, start cannot go straight to the alerts and redirects to the
            // picker.
            tracker.mainTopic.name = null;
        }
        NotificationScreen first = AppTests.start();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(PickMainTopicActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<PickMainTopicActivity> shown = Robolectric.buildActivity(PickMainTopicActivity.class, next).setup();
        PickMainTopicActivity pick = shown.get();
        // One radio button for each cached tag, "mattawa" and "mattawa_rural", shown by label.
        assertEquals("Town\nRural area\n", AppTests.texts(pick.topicGroup));
        // Done stays disabled until a topic is picked.
        assertFalse(pick.doneButton.isEnabled());

        // a subscription that ends while the screen is paused leaves it unlocked on return
        tracker.subscribe(0, "lang_en");
        // Runs exactly one main-looper task, enough for the subscription start to lock the buttons
        // without letting it finish.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(pick.topicGroup.getChildAt(1).isEnabled());
        shown.pause();
        AppTests.settle();
        // After the pause has let the subscription end, the resumed screen has its buttons enabled
        // again.
        shown.resume();
        ((RadioButton) pick.topicGroup.getChildAt(1)).performClick();
        assertTrue(pick.doneButton.isEnabled());
        pick.doneButton.performClick();
        // The picked tag is stored, and the tracker reports it with the "Clients/" prefix.
        assertEquals("mattawa_rural", MainApplication.getPreferences().getString("MainTopicPicked", null));
        assertEquals("Clients/mattawa_rural", tracker.getMainTopic());

        // The main screen is only started after a delay, so 100 ms of main-looper time must pass
        // first.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent main = shadowOf(pick).getNextStartedActivity();
        assertEquals(NotificationScreen.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(NotificationScreen.class, main).setup();
        AppTests.settle();
        // Once set up and settled, the new main screen has subscribed to the picked topic and
        // stored it as the subscribed main topic.
        assertTrue(FirebaseMessaging.getInstance().topicsSubscriber.topics.contains("mattawa_rural"));
        assertEquals("mattawa_rural", MainApplication.getPreferences().getString("SubscribedMainTopic", null));
    }
}
