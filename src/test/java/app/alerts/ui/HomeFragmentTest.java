/*
 * Checks what the Home panel shows as its single alert on a 411 dp wide screen. With no alerts it
 * shows a placeholder. A highalert gets an urgent panel, the newer of two untagged alerts takes
 * the panel, and an events alert gets an advert-style panel. Alerts are written straight into the
 * database with times relative to now, so each newer write becomes the one shown. The alert helper
 * builds the alert map and is reused by PickCategoriesFragmentTest.
 */
package app.alerts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import app.AppTests;
import app.alerts.AlertFactory.AlertPriority;
import app.core.AppModel;
import app.alerts.ui2.AdvertItemView;
import app.alerts.ui2.UrgentItemView;
import ca.alrono.alrono.NotificationScreen;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    @Config(qualifiers = "w411dp")
    public void showsNewestAlertInItsPanelOrThePlaceholder() {
        // With db.seed cleared the app starts with no alerts; the three writes below are the only
        // three the store ends up with.
        System.clearProperty("db.seed");
        NotificationScreen screen = AppTests.start();
        HomeFragment home = (HomeFragment) screen.currentFragment;
        // eight buttons on a 411 dp screen: just above the 15.5 base size
        assertEquals(16.5f, home.buttonFontSize, 0f);
        View shown = home.alertScroll.getChildAt(0);
        assertTrue(shown instanceof AdvertItemView);
        // The placeholder is an AdvertItemView: category None, the message, then three empty
        // lines.
        assertEquals("None\nNo current alerts\n\n\n", AppTests.texts(shown));

        long now = System.currentTimeMillis() / 1000;
        // A start 60 s in the past and an end a day ahead make this a current alert.
        AppTests.write("Clients/mattawa_district/alert_messages/-NxZ1",
                alert("highalert", "all", now - 60, "Flood warning", "Map of the area"));
        AppTests.settle();
        shown = home.alertScroll.getChildAt(0);
        assertTrue(shown instanceof UrgentItemView);
        // A highalert is headed EMERGENCY above its title, and its uhead_en text also appears in
        // the panel.
        assertTrue(AppTests.texts(shown), AppTests.texts(shown).contains("EMERGENCY\nFlood warning\n"));
        assertTrue(AppTests.texts(shown).contains("Map of the area"));

        // untagged alerts from the main topic, with an empty and with no category, are SECONDARY
        AppTests.write("Clients/mattawa/alert_messages/-NxZ3", alert("info", "", now - 50, "Pool open", null));
        AppTests.write("Clients/mattawa/alert_messages/-NxZ4", alert("info", null, now - 40, "Rink open", null));
        // Three alerts: the flood warning and the two untagged ones.
        AppTests.settleUntil(() -> AppTests.tags(AppModel.instance.dataStore.allAlerts).size() == 3);
        // Indexes 0 and 1 are the two newest, Rink open at now - 40 and Pool open at now - 50.
        for (int i = 0; i < 2; i++) assertEquals(AlertPriority.SECONDARY, AppModel.instance.dataStore.getAlert(false, i).priority);
        shown = home.alertScroll.getChildAt(0);
        // Rink open is newest, so it takes the panel.
        assertTrue(AppTests.texts(shown), AppTests.texts(shown).contains("Rink open"));

        // A start time of now makes Canoe race the newest; in the events category it shows as an
        // advert-style panel headed Events.
        AppTests.write("Clients/mattawa/alert_messages/-NxZ2",
                alert("info", "mattawa_events", now, "Canoe race", null));
        AppTests.settle();
        shown = home.alertScroll.getChildAt(0);
        assertTrue(shown instanceof AdvertItemView);
        assertTrue(AppTests.texts(shown), AppTests.texts(shown).startsWith("Events\nCanoe race\n"));
    }

    /**
     * end_timestamp is always start plus 86400 s. category and uhead_en are left out of the map
     * when null, so the null cases test missing keys, not stored nulls.
     */
    static Map<String, Object> alert(String state, String category, long time, String title,
            String head) {
        Map<String, Object> a = new HashMap<>();
        a.put("alert_state", state);
        if (category != null) a.put("category", category);
        a.put("unix_timestamp", time);
        a.put("end_timestamp", time + 86400);
        a.put("title", title);
        a.put("body", "Details follow.");
        if (head != null) a.put("uhead_en", head);
        return a;
    }
}
