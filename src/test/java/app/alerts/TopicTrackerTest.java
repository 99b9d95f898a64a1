/*
 * Exercises TopicTracker's batched subscribe and unsubscribe requests against the running app. A
 * tracker gets two tags and two pending unsubscribes, and the names containing a space are the
 * ones expected to fail. Requests are queued while holding its lock. Once they complete, the test
 * checks the broadcast messages, each tag's state, the error flags and what was saved to shared
 * preferences. A second batch with nothing failing then clears the error flags and the saved
 * pending set.
 */
package app.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.collection.SimpleArrayMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.AppTests;
import app.alerts.TopicTracker.TopicMessageType;
import app.alerts.TopicTracker.TopicState;
import app.alerts.TopicTracker.TopicTag;
import app.core.AppModel;
import app.core.MainApplication;

@RunWith(RobolectricTestRunner.class)
public class TopicTrackerTest {

    @Test
    public void batchCountsRequestsRecordsFailuresAndSavesTheOutcome() {
        AppTests.start();
        TopicTracker t = new TopicTracker();
        t.tags = new String[]{"roads", "bad tag"};
        t.tagMap = new SimpleArrayMap<>(2);
        t.tagMap.put("roads", new TopicTag("FF0000"));
        t.tagMap.put("bad tag", new TopicTag("00FF00"));
        t.pendingUnsubscribeTopics = new HashSet<>(Arrays.asList("gone", "bad name"));
        // Collects the TopicSubscription broadcasts sent from here on; messages() turns each one
        // into its type and label.
        List<Intent> got = AppTests.record("TopicSubscription");

        // All four calls and the count check happen under t.lock, so the batch is seen at 4 before
        // any request is settled.
        synchronized (t.lock) {
            t.subscribe(3, "roads");
            t.subscribe(3, "bad tag");
            t.unsubscribe("gone");
            t.unsubscribe("bad name");
            assertEquals(4, t.pendingRequests);
        }
        AppTests.settle();
        assertEquals(0, t.pendingRequests);
        // One STARTED and one FINISHED frame the whole batch, with a failure message between them
        // for each bad name.
        assertEquals(Arrays.asList("STARTED null", "SUBSCRIBE_FAILED bad tag",
                "UNSUBSCRIBE_FAILED bad name", "FINISHED null"), messages(got));
        assertEquals(TopicState.SUBSCRIBED, t.tagMap.get("roads").state);
        assertEquals(TopicState.NOT_SUBSCRIBED, t.tagMap.get("bad tag").state);
        assertTrue(t.hasError);
        assertTrue(AppModel.instance.retryTopics);
        SharedPreferences prefs = MainApplication.getPreferences();
        // Only the tag that subscribed is saved, and only the failed unsubscribe stays pending.
        assertEquals(set("roads"), prefs.getStringSet("SubscribedTags", null));
        assertEquals(set("bad name"), prefs.getStringSet("PendingUnsubscribeTopics", null));

        got.clear();
        // Resetting the state lets roads subscribe again, and clearing the pending set leaves this
        // batch nothing that can fail.
        t.tagMap.get("roads").state = TopicState.NOT_SUBSCRIBED;
        t.pendingUnsubscribeTopics.clear();
        t.subscribe(3, "roads");
        AppTests.settle();
        assertEquals(Arrays.asList("STARTED null", "FINISHED null"), messages(got));
        assertFalse(t.hasError);
        assertFalse(AppModel.instance.retryTopics);
        assertEquals(set("roads"), prefs.getStringSet("SubscribedTags", null));
        // With nothing pending, the key is removed rather than saved as an empty set.
        assertNull(prefs.getStringSet("PendingUnsubscribeTopics", null));
    }

    /**
     * Formats each Intent as type, a space, then label; a broadcast without a label prints as
     * null, as in STARTED null.
     */
    private static List<String> messages(List<Intent> got) {
        List<String> out = new ArrayList<>();
        for (Intent i : got) {
            out.add((TopicMessageType) i.getSerializableExtra("TopicMessageType") + " "
                    + i.getStringExtra("TopicMessageLabel"));
        }
        return out;
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }
}
