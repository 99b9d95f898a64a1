/*
 * The tests drive NotificationService with Firebase messaging intents and check the notification
 * it posts. They also launch NotificationScreen with url extras to see which link it opens. push
 * builds a message with a title, a body and alert fields, adds url extras given as key/value
 * pairs, runs the service and returns the notification with id 0. A browser activity for https
 * links is registered before each test so a link intent has an activity to resolve to.
 */
package ca.alrono.alrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import app.AppTests;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private static Notification push(String... urls) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("gcm.n.e", "1").putExtra("gcm.n.title", "Road closed")
                .putExtra("gcm.n.body", "Main St is closed until noon.")
                .putExtra("alert_state", "medalert").putExtra("unix_timestamp", "1735819200");
        // urls alternates key and value, so it must hold an even number of strings.
        for (int i = 0; i < urls.length; i += 2) message.putExtra(urls[i], urls[i + 1]);
        Robolectric.buildService(NotificationService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    @Before
    public void installBrowser() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Open");
        pm.addActivityIfNotPresent(browser);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addDataScheme("https");
        links.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(browser, links);
    }

    /** Opens the app from a notification with the given url extras; returns the link it opens. */
    private static Intent open(String... urls) {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), NotificationScreen.class);
        for (int i = 0; i < urls.length; i += 2) launch.putExtra(urls[i], urls[i + 1]);
        NotificationScreen screen = Robolectric.buildActivity(NotificationScreen.class, launch).setup().get();
        AppTests.settle();
        // This drains the recorded activity starts and returns the first ACTION_VIEW intent,
        // skipping other starts. It returns null when no link was opened.
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; )
            if (Intent.ACTION_VIEW.equals(started.getAction())) return started;
        return null;
    }

    @Test
    public void pushPostsNotificationAndLinkOpensTheApp() {
        List<Intent> news = AppTests.record("NSMsg");
        Notification shown = push("url_en", "https://mattawa.ca/en/roads", "url_fr", "https://mattawa.ca/fr/routes");
        Bundle extras = shown.extras;
        assertEquals("Road closed", extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Main St is closed until noon.", extras.getString(Notification.EXTRA_TEXT));
        // Both url extras are copied onto the notification, and onto the intent its tap sends,
        // below.
        assertEquals("https://mattawa.ca/en/roads", extras.getString("url_en"));
        assertEquals("https://mattawa.ca/fr/routes", extras.getString("url_fr"));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("https://mattawa.ca/en/roads", tap.getStringExtra("url_en"));
        assertEquals("https://mattawa.ca/fr/routes", tap.getStringExtra("url_fr"));
        AppTests.settle();
        assertEquals(1, news.size());
        // The NSMsg broadcast must carry IsNews false. The default true makes a missing extra
        // fail.
        assertFalse(news.get(0).getBooleanExtra("IsNews", true));

        // With url_en and url_fr both present, the url_en link is the one opened.
        assertEquals("https://mattawa.ca/en/roads",
                open("url_en", "https://mattawa.ca/en/roads", "url_fr", "https://mattawa.ca/fr/routes").getDataString());
    }

    @Test
    public void messageAndOpeningUrlChoice() {
        // When urlx is present it is kept, and url_en is left off the notification.
        Bundle legacy = push("urlx", "https://mattawa.ca/x", "url_en", "https://mattawa.ca/en").extras;
        assertEquals("https://mattawa.ca/x", legacy.getString("urlx"));
        assertNull(legacy.getString("url_en"));

        // Empty values are dropped. The empty urlx and url_en are absent afterwards, and the
        // non-empty url_es remains.
        Bundle some = push("urlx", "", "url_en", "", "url_es", "https://mattawa.ca/es").extras;
        assertEquals("https://mattawa.ca/es", some.getString("url_es"));
        assertFalse(some.containsKey("url_en"));
        assertFalse(some.containsKey("urlx"));

        // With no url extras the notification is still posted with its title.
        Bundle none = push().extras;
        assertFalse(none.containsKey("url_es"));
        assertEquals("Road closed", none.getString(Notification.EXTRA_TITLE));

        // Given only url_fr, that link opens. Given urlx beside url_en, urlx opens, matching what
        // the notification keeps.
        assertEquals("https://mattawa.ca/fr/routes", open("url_fr", "https://mattawa.ca/fr/routes").getDataString());
        assertEquals("https://mattawa.ca/x",
                open("urlx", "https://mattawa.ca/x", "url_en", "https://mattawa.ca/en").getDataString());
    }
}
