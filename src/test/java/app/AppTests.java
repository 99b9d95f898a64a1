package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.alerts.Alert;
import app.alerts.CallStore;
import app.core.AppModel;
import app.core.MainApplication;
import app.imaging.DecodedImage;
import ca.alrono.alrono.NotificationScreen;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.snapshot.NodeUtilities;

/** Shared steps of the tests: start the app as the launcher does, let its threads settle. */
public final class AppTests {

    private static final long TIMEOUT_SECONDS = 120;

    private AppTests() {
    }

    /** Launches NotificationScreen (create, start, resume, visible) and lets it settle. */
    public static NotificationScreen start() {
        NotificationScreen screen = Robolectric.buildActivity(NotificationScreen.class).setup().get();
        settle();
        return screen;
    }

    /** Runs the main looper and waits on the app's executors and location thread until all are idle. */
    public static void settle() {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(TIMEOUT_SECONDS);
        for (int quietRounds = 0; quietRounds < 3; ) {
            if (System.nanoTime() > deadline) throw new AssertionError("the app did not settle");
            ShadowLooper.idleMainLooper();
            waitForBackground();
            quietRounds = shadowOf(Looper.getMainLooper()).isIdle() ? quietRounds + 1 : 0;
        }
    }

    /** Settles until done holds; fails after a generous timeout. */
    public static void settleUntil(BooleanSupplier done) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(TIMEOUT_SECONDS);
        settle();
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            settle();
        }
    }

    private static void waitForBackground() {
        AppModel model = AppModel.instance;
        if (model != null) {
            waitFor(model.executor);
            if (model.alertFetcher != null) {
                waitFor(model.alertFetcher.fetchExecutor);
                waitFor(model.alertFetcher.parseExecutor);
            }
            if (model.dataStore != null) waitFor(model.dataStore.executor);
            HandlerThread location = model.locationHelper.locationThread;
            if (location != null && location.isAlive() && location.getLooper() != null) {
                try {
                    shadowOf(location.getLooper()).idle();
                } catch (IllegalStateException quit) {
                    // the location thread stopped meanwhile
                }
            }
        }
        waitFor(DecodedImage.decodeExecutor);
    }

    private static void waitFor(ExecutorService executor) {
        try {
            executor.submit(() -> { }).get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (RejectedExecutionException shutDown) {
            // nothing more runs there
        } catch (Exception e) {
            throw new AssertionError("background work did not finish", e);
        }
    }

    /** Writes value (null deletes) at path in the database stand-in, as the server would. */
    public static void write(String path, Object value) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(path);
        ref.repo.write(ref, NodeUtilities.NodeFromJSON(value, null), null);
    }

    /** Records every local broadcast with the given action. */
    public static List<Intent> record(String action) {
        final List<Intent> got = new ArrayList<>();
        MainApplication.registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    /** The text of every visible TextView under view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The tags of alerts, in order, read under the app's store lock when there is a store. */
    public static List<String> tags(List<Alert> alerts) {
        List<String> out = new ArrayList<>();
        CallStore store = AppModel.instance.dataStore;
        synchronized (store != null ? store.lock : alerts) {
            for (Alert a : alerts) out.add(a.tag);
        }
        return out;
    }
}
