/*
 * Unit-tests CallStore without starting the app. @Before installs a fresh AppModel whose config
 * knows two tags, each with an active TopicTag, and allows ads. Each test builds alerts directly
 * and feeds them through AddAlertsTask, LoadAlertsTask or AlertRefreshTask by calling run() on the
 * test thread. The assertions cover ordering, the cap, one alert per tag, filtering into
 * visibleAlerts and expiry.
 */
package app.alerts;

import static org.junit.Assert.assertEquals;

import androidx.collection.SimpleArrayMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.AppTests;
import app.core.AppModel;

@RunWith(RobolectricTestRunner.class)
public class CallStoreTest {

    @Before
    public void model() {
        // A new model before each test keeps one test's config changes, such as the switched-off
        // roads tag, from reaching the other.
        AppModel.instance = new AppModel();
        TopicTracker config = AppModel.instance.config;
        config.tags = new String[]{"roads", "events"};
        config.tagMap = new SimpleArrayMap<>(2);
        for (String tag : config.tags) config.tagMap.put(tag, new TopicTracker.TopicTag("FF0000"));
        config.adblockBlocked = false;
    }

    /**
     * The tag goes both into the AlertInfo and into the alert itself; the tests read it back
     * through AppTests.tags to check order.
     */
    private static Alert alert(String tag, String category, long start, long end) {
        AlertFactory.AlertInfo info = new AlertFactory.AlertInfo("en", tag, "", null, null);
        return new Alert(new AlertFactory.AlertInfo[]{info}, AlertFactory.AlertType.INFORMATION,
                category, true, tag, start, end);
    }

    private static Alert alert(String tag, String category, long start) {
        // An end time far in the future, so these alerts never count as expired during a test.
        return alert(tag, category, start, 4102444800L);
    }


    @Test
    public void keepsNewestPerTagInTimeOrderUpToTheCap() {
        // Cap of 3 alerts.
        CallStore store = new CallStore(3, false);
        store.new AddAlertsTask(Arrays.asList(alert("a", "roads", 300), alert("b", "events", 100),
                alert("c", "none", 200))).run();
        // Ordered by start time ascending: b at 100, c at 200, a at 300.
        assertEquals(Arrays.asList("b", "c", "a"), AppTests.tags(store.allAlerts));

        // The newer b at 500 replaces the old b, which leaves four candidates: a 300, c 200, d 400
        // and b 500. Over the cap of 3, the oldest, c, drops out, so the list reads a, d, b.
        store.new AddAlertsTask(Arrays.asList(alert("b", "events", 500), alert("d", "none", 400))).run();
        assertEquals(Arrays.asList("a", "d", "b"), AppTests.tags(store.allAlerts));
        // Index 0 of getAlert is the newest alert, which is the last entry of allAlerts, b at 500.
        assertEquals(500, store.getAlert(false, 0).startTime);

        // LoadAlertsTask replaces the whole list rather than merging into it.
        store.new LoadAlertsTask(Arrays.asList(alert("e", "roads", 50))).run();
        assertEquals(Arrays.asList("e"), AppTests.tags(store.allAlerts));
    }

    @Test
    public void hidesSwitchedOffTagsAndBlockedAdvertsAndExpiresEnded() {
        TopicTracker config = AppModel.instance.config;
        // Roads switched off and ads blocked should hide r and the adv-category ad from
        // visibleAlerts, while allAlerts keeps all four.
        config.tagMap.get("roads").active = false;
        config.adblockBlocked = true;
        CallStore store = new CallStore(10, false);
        // u ends at 1000, long past, so it is kept and shown but typed EXPIRED.
        store.new AddAlertsTask(Arrays.asList(alert("r", "roads", 100), alert("e", "events", 200),
                alert("ad", "adv", 300), alert("u", "other", 400, 1000))).run();

        assertEquals(Arrays.asList("r", "e", "ad", "u"), AppTests.tags(store.allAlerts));
        assertEquals(Arrays.asList("e", "u"), AppTests.tags(store.visibleAlerts));
        // Visible order is e then u, and index 0 returns u, again the newest.
        assertEquals(AlertFactory.AlertType.EXPIRED, store.getAlert(true, 0).type);
        assertEquals(AlertFactory.AlertType.INFORMATION, store.getAlert(true, 1).type);

        config.adblockBlocked = false;
        // AlertRefreshTask reapplies the filters after the ad setting changes, and ad reappears
        // between e and u by start time.
        new AlertRefreshTask(store).run();
        assertEquals(Arrays.asList("e", "ad", "u"), AppTests.tags(store.visibleAlerts));
    }
}
