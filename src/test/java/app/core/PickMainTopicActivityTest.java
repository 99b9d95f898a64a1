package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import app.AppTests;
import app.alerts.TopicTracker;
import ca.alrono.alrono.NotificationScreen;

@RunWith(RobolectricTestRunner.class)
public class PickMainTopicActivityTest {

    @Test
    public void pickedTopicIsStoredSubscribedAndOpensTheMainScreen() throws Exception {
        Class.forName(NotificationScreen.class.getName());
        TopicTracker tracker = AppModel.instance.config;
        synchronized (tracker.lock) {
            tracker.enabled = false;
            tracker.tagsCache = new String[]{"mattawa", "mattawa_rural"};
            tracker.tagLabels = new b.e.h<>(2);
            tracker.mainTopic.name = null;
        }
        NotificationScreen first = AppTests.start();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(PickMainTopicActivity.class.getName(), next.getComponent().getClassName());

        PickMainTopicActivity pick = Robolectric.buildActivity(PickMainTopicActivity.class, next).setup().get();
        assertEquals("Town\nRural area\n", AppTests.texts(pick.topicGroup));
        assertFalse(pick.doneButton.isEnabled());
        ((RadioButton) pick.topicGroup.getChildAt(1)).performClick();
        assertTrue(pick.doneButton.isEnabled());
        pick.doneButton.performClick();
        assertEquals("mattawa_rural", MainApplication.getPreferences().getString("MainTopicPicked", null));
        assertEquals("Clients/mattawa_rural", tracker.getMainTopic());

        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent main = shadowOf(pick).getNextStartedActivity();
        assertEquals(NotificationScreen.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(NotificationScreen.class, main).setup();
        AppTests.settle();
        assertTrue(FirebaseMessaging.a().c.a.contains("mattawa_rural"));
        assertEquals("mattawa_rural", MainApplication.getPreferences().getString("SubscribedMainTopic", null));
    }
}
