/*
 * Tests the alert fetcher both inside the launched app and on its own. The first test seeds a
 * saved history, starts the app and checks the merged, sorted and saved alerts. The second drives
 * a fetcher's request queue by hand, using drain to run its executors and the main looper in turn.
 */
package app.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.AppTests;
import app.core.AppModel;

@RunWith(RobolectricTestRunner.class)
public class AlertFetcherTest {


    /** Job 3: saved history, then both topics' alerts after its newest one, merged and saved. */
    @Test
    public void startLoadsHistoryThenFetchesBothTopicsAfterIt() throws Exception {
        // This is the file LoadTask reads, so the first fetch starts just after -Old's start time.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), CallStore.HISTORY_FILE);
        AlertFactory.AlertInfo info = new AlertFactory.AlertInfo("en", "Old notice", "", null, null);
        Alert old = new Alert(new AlertFactory.AlertInfo[]{info}, AlertFactory.AlertType.INFORMATION,
                "mattawa_events", true, "-Old", 1735750000L, 4102444800L);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new ArrayList<>(Collections.singletonList(old)));
        }
        // The recorder is registered before start, so the broadcast LoadTask sends after showing
        // the history is counted.
        List<Intent> announced = AppTests.record("FFList");

        AppTests.start();
        // Two broadcasts are awaited: one after LoadTask merges the history, and one or more after
        // fetched alerts are stored.
        AppTests.settleUntil(() -> announced.size() >= 2);

        CallStore store = AppModel.instance.dataStore;
        // Oldest first, as merge sorts them; -Old comes first as the oldest entry.
        List<String> expected = Arrays.asList("-Old", "-NxB0000000000000001",
                "-NxA0000000000000002", "-NxA0000000000000003");
        assertEquals(expected, AppTests.tags(store.allAlerts));
        // Position 0 maps to the last entry of allAlerts, -NxA0000000000000003.
        Alert newest = store.getAlert(false, 0);
        assertEquals("Garbage pickup delayed", newest.infos[0].title);
        assertEquals("Collecte des ordures retardée", newest.infos[1].title);
        // EXPIRED may come from its alert_state or from updateStates, which marks any alert past
        // its end time.
        assertEquals(AlertFactory.AlertType.EXPIRED, newest.type);
        assertEquals(AlertFactory.AlertPriority.SECONDARY, store.allAlerts.get(1).priority);
        assertEquals(AlertFactory.AlertType.ALERT_HIGH, store.allAlerts.get(1).type);
        // The saved file must keep the same order, since store writes the merged snapshot.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            //noinspection unchecked
            assertEquals(expected, AppTests.tags((List<Alert>) in.readObject()));
        }
        Intent last = announced.get(announced.size() - 1);
        assertEquals(AlertFetcher.FetchResult.NEW_ALERTS, last.getSerializableExtra("FFMsgType"));
    }

    /** enqueueTimestamp's redundancy rules, then dispatchPending's order and nextTimestamp. */
    @Test
    public void queueDropsRedundantRequestsAndDispatchesInOrder() throws Exception {
        TopicTracker config = new TopicTracker();
        config.mainTopic.name = "queue_test";
        config.mainTopic.count = 5;
        CallStore store = new CallStore(5, false);
        store.active = false;
        AlertFetcher fetcher = new AlertFetcher(store, config);

        // The first timestamp returns 1. A repeat, or a later one such as 70 after 50, returns -1.
        // An earlier one or a first -2 returns 0, and a second -2 returns -1.
        assertEquals(1, fetcher.enqueueTimestamp(50));
        assertEquals(-1, fetcher.enqueueTimestamp(50));
        assertEquals(-1, fetcher.enqueueTimestamp(70));
        assertEquals(0, fetcher.enqueueTimestamp(30));
        assertEquals(0, fetcher.enqueueTimestamp(-2));
        assertEquals(-1, fetcher.enqueueTimestamp(-2));
        assertEquals(Arrays.asList(50L, 30L, -2L), new ArrayList<>(fetcher.pendingTimestamps));

        // With lastTimestamp 80, the first dispatch resumes just after it at 81 and clears
        // lastTimestamp to -1.
        fetcher.lastTimestamp = 80;
        fetcher.dispatchPending();
        assertEquals(81, fetcher.nextTimestamp);
        assertEquals(-1, fetcher.lastTimestamp);

        // the refresh that becomes the head runs on the fetch executor; then listening resumes
        fetcher.dispatchPending();
        // After this wait, nextTimestamp is 30 plus one and the -2 refresh has left the queue.
        fetcher.fetchExecutor.submit(() -> { }).get();
        assertEquals(31, fetcher.nextTimestamp);
        assertTrue(fetcher.pendingTimestamps.isEmpty());
        assertTrue(fetcher.alertListener.listening);

        // a refresh on an empty queue runs no query, so no completion is left counted
        drain(fetcher);
        // The count is taken before the refresh, so the check below sees any completion the
        // refresh would add.
        int counted = fetcher.completedCount;
        assertTrue(fetcher.requestFetch(-2));
        drain(fetcher);
        assertEquals(counted, fetcher.completedCount);
        assertTrue(fetcher.pendingTimestamps.isEmpty());

        // With the queue empty, -2 is accepted as the first entry and returns 1; 100 after it
        // returns 0.
        assertEquals(1, fetcher.enqueueTimestamp(-2));
        assertEquals(0, fetcher.enqueueTimestamp(100));
    }

    /** Runs the fetcher's queries and the database answers they post. */
    private static void drain(AlertFetcher fetcher) throws Exception {
        // Three rounds, so answers posted to the main looper, and the work they queue on the
        // executors, also run.
        for (int i = 0; i < 3; i++) {
            fetcher.fetchExecutor.submit(() -> { }).get();
            fetcher.parseExecutor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();
        }
    }
}
