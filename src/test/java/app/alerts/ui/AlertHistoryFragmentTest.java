/*
 * Drives the alert history panel on the running app through its visible text. find walks the view
 * tree for a clickable TextView and tap clicks it and lets queued work run. swipeDown fakes a pull
 * gesture, and assertOrder checks that titles appear in order in the list's text. The test
 * switches roads off through the saved rejected-tags set, checks the filtered list and switches to
 * the All tab. It then deletes alerts in the database and pulls to refresh, including once after a
 * failed fetch. PickCategoriesFragmentTest reuses tap and find.
 */
package app.alerts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Collections;

import app.AppTests;
import app.alerts.AlertFetcher;
import app.core.MainApplication;
import ca.alrono.alrono.NotificationScreen;

@RunWith(RobolectricTestRunner.class)
public class AlertHistoryFragmentTest {

    /**
     * Depth-first search that returns the first match in child order. A view that is not VISIBLE
     * cuts off its whole subtree, and the text must match exactly, not as a substring.
     */
    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.isClickable()) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the visible, clickable text and lets the delayed panel change run. */
    static void tap(View root, String text) {
        find(root, text).performClick();
        // 200 ms of main-looper time must cover the panel-change delay, or currentFragment still
        // holds the old panel when the caller reads it.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        AppTests.settle();
    }

    private static void swipeDown(View view) {
        // A down at y 10 and an up at y 600 fifty milliseconds later. Both share the same down
        // time, so they read as one gesture.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /**
     * Each title must be found at a later index than the one before. A missing title gives indexOf
     * -1, which fails because at starts at -1 and next must be greater.
     */
    private static void assertOrder(String shown, String... titles) {
        int at = -1;
        for (String title : titles) {
            int next = shown.indexOf(title);
            assertTrue(title + " after the previous one in:\n" + shown, next > at);
            at = next;
        }
    }

    /** Job 5: newest first, filter tabs since roads are switched off, pull to refresh. */
    @Test
    public void historyListsNewestFirstWithFilterTabsAndPullToRefresh() {
        // Saved before start, so the app reads mattawa_roads as rejected from its first launch.
        MainApplication.getPreferences().edit()
                .putStringSet("TopicRejectedTags", Collections.singleton("mattawa_roads")).commit();
        NotificationScreen screen = AppTests.start();
        View root = screen.getWindow().getDecorView();
        tap(root, "Alert history");
        AlertHistoryFragment history = (AlertHistoryFragment) screen.currentFragment;
        // Waits until the list has been filled before reading it.
        AppTests.settleUntil(() -> AppTests.texts(history.recyclerView).contains("Garbage"));

        assertEquals(View.VISIBLE, history.tabLayout.getVisibility());
        String filtered = AppTests.texts(history.recyclerView);
        assertOrder(filtered, "Garbage pickup delayed", "Winter carnival");
        // Neither roads alert is listed in the filtered tab.
        assertTrue(!filtered.contains("Main Street closed") && !filtered.contains("Highway 17"));

        tap(root, "All");
        assertOrder(AppTests.texts(history.recyclerView), "Garbage pickup delayed",
                "Main Street closed", "Highway 17 closure", "Winter carnival");

        // The deletion only shows in the list once the pull below reloads it.
        AppTests.write("Clients/mattawa/alert_messages/-NxA0000000000000001", null);
        swipeDown(history.swipeRefresh);
        AppTests.settleUntil(() -> !AppTests.texts(history.recyclerView).contains("Winter"));
        String refreshed = AppTests.texts(history.recyclerView);
        assertOrder(refreshed, "Garbage pickup delayed", "Main Street closed", "Highway 17 closure");
        assertTrue(!refreshed.contains("Winter carnival"));

        // a pull whose fetch fails stops too, so the next pull runs
        history.swipeRefresh.setRefreshing(true);
        MainApplication.instance.localBroadcastManager.sendBroadcast(
                new Intent("FFList").putExtra("FFMsgType", AlertFetcher.FetchResult.FAILURE));
        AppTests.settle();
        // If the failure had left the refresh running, this pull would not start a new fetch and
        // Main Street closed would stay listed.
        AppTests.write("Clients/mattawa/alert_messages/-NxA0000000000000002", null);
        swipeDown(history.swipeRefresh);
        AppTests.settleUntil(() -> !AppTests.texts(history.recyclerView).contains("Main Street"));
    }
}
