/*
 * The test starts the app through AppTests.start and checks what launch leaves behind. The local
 * broadcast manager delivers, AppModel holds the configuration with its topics, tags and contacts,
 * the home panel shows its buttons, and the drawer menu has the expected items. A second test
 * checks that the record_active analytics event is logged at most once per day, keyed by the
 * AnalActiveDayKey preference. It also checks that Crashlytics collection is switched on in its
 * preferences.
 */
package ca.alrono.alrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.AppTests;
import app.alerts.ui.HomeFragment;
import app.core.AppModel;
import app.core.MainApplication;
import ca.mattawa.info.R;
import com.google.firebase.analytics.FirebaseAnalytics;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchLoadsSettingsAndOpensHomeWithButtonsAndDrawer() {
        // record collects intents for the given action. The one broadcast sent after start must
        // arrive exactly once.
        List<android.content.Intent> got = AppTests.record("T1Ping");
        NotificationScreen screen = AppTests.start();
        MainApplication.instance.localBroadcastManager.sendBroadcast(new android.content.Intent("T1Ping"));
        AppTests.settle();
        assertEquals(1, got.size());

        AppModel model = AppModel.instance;
        assertEquals("Clients/mattawa", model.config.getMainTopic());
        assertEquals("Clients/mattawa_district", model.config.secondTopic.buildPath());
        assertEquals("Waste collection", model.config.getTag("mattawa_waste").label);
        assertEquals(20, model.config.mainTopic.count);
        assertEquals(10, model.config.secondTopic.count);
        assertEquals(3, model.contacts.length);
        assertTrue(model.usesGoogleMaps);

        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.MAIN_FPanel) instanceof HomeFragment);
        String shown = AppTests.texts(screen.findViewById(R.id.MAIN_FPanel));
        for (String label : new String[]{"Info", "Alert history", "Contacts", "Report",
                "Recreation", "Calendar", "News", "Categories"}) {
            // Adding the newline means the label must end a text, so a longer text that merely
            // begins with it does not match.
            assertTrue(label, shown.contains(label + "\n"));
        }
        Menu menu = screen.navView.getMenu();
        // While home is shown its own drawer item is hidden, and other items such as categories
        // and contacts stay visible.
        assertFalse(menu.findItem(R.id.nav_home).isVisible());
        assertTrue(menu.findItem(R.id.nav_pick_categories).isVisible());
        assertEquals("Contacts", menu.findItem(103).getTitle().toString());
        assertTrue(menu.findItem(103).isVisible());
    }

    @Test
    public void activeDayRecordedOnceADayAndCrashCollectionStored() {
        List<FirebaseAnalytics.Event> events =
                FirebaseAnalytics.getInstance(MainApplication.getAppContext()).measurement.events;
        int before = events.size();
        // Removing the key makes the first start in this test count as a new active day.
        MainApplication.getPreferences().edit().remove("AnalActiveDayKey").commit();
        AppTests.start();
        assertEquals(before + 1, events.size());
        Bundle params = events.get(before).params;
        assertEquals("record_active", events.get(before).name);
        assertEquals("Clients/mattawa/", params.getString("path1"));
        long day = MainApplication.getPreferences().getLong("AnalActiveDayKey", -100);
        // path2 holds the stored day number padded to four digits, so day 42 would give /0042/aae.
        assertEquals(String.format("/%04d/aae", day), params.getString("path2"));

        // A second start on the same day adds no event. Moving the stored day back by one makes
        // the next start log again.
        AppTests.start();
        assertEquals(before + 1, events.size());
        MainApplication.getPreferences().edit().putLong("AnalActiveDayKey", day - 1).commit();
        AppTests.start();
        assertEquals(before + 2, events.size());

        assertTrue(MainApplication.getAppContext().getSharedPreferences("com.google.firebase.crashlytics",
                Context.MODE_PRIVATE).getBoolean("firebase_crashlytics_collection_enabled", false));
    }
}
