/*
 * Drives the running app through its database test helpers. It writes a live alert under the
 * district path and waits until the data store holds five alerts, then checks the newest one's
 * title and priority. It then deletes one seeded alert and writes a new msg_refresh value. The
 * store is expected to come back with four alerts in the asserted order.
 */
package app.alerts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.AppTests;
import app.core.AppModel;

@RunWith(RobolectricTestRunner.class)
public class AlertListenerTest {


    /** Job 4: a live alert reaches the store; a larger msg_refresh reloads everything. */
    @Test
    public void liveAlertIsStoredAndRefreshMarkerReloads() {
        AppTests.start();
        Map<String, Object> alert = new HashMap<>();
        alert.put("alert_state", "drill");
        alert.put("category", "mattawa_events");
        alert.put("unix_timestamp", 1736000000L);
        alert.put("end_timestamp", 4102444800L);
        alert.put("title", "Fire drill");
        AppTests.write("Clients/mattawa_district/alert_messages/-NxB0000000000000002", alert);
        // The count of 5 is the seeded alerts plus this one. After the deletion and reload below
        // it drops to 4.
        AppTests.settleUntil(() -> AppTests.tags(AppModel.instance.dataStore.allAlerts).size() == 5);

        // Index 0 of getAlert is the newest alert, so the drill just written is returned here,
        // ranked SECONDARY.
        Alert live = AppModel.instance.dataStore.getAlert(false, 0);
        assertEquals("Fire drill", live.infos[0].title);
        assertEquals(AlertFactory.AlertPriority.SECONDARY, live.priority);

        // Deleting first means the reload set off by the marker below no longer finds this alert.
        AppTests.write("Clients/mattawa/alert_messages/-NxA0000000000000002", null);
        // Whole seconds since the epoch, the same unit as the unix_timestamp values above.
        AppTests.write("Clients/mattawa/msg_refresh", System.currentTimeMillis() / 1000L);
        AppTests.settleUntil(() -> AppTests.tags(AppModel.instance.dataStore.allAlerts).size() == 4);
        assertEquals(Arrays.asList("-NxA0000000000000001", "-NxB0000000000000001",
                "-NxA0000000000000003", "-NxB0000000000000002"), AppTests.tags(AppModel.instance.dataStore.allAlerts));
    }
}
