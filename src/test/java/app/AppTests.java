package app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.core.MainApplication;
import ca.alrono.alrono.NotificationScreen;

/** Shared steps of the tests: start the app as the launcher does, let its threads settle. */
public final class AppTests {

    private AppTests() {
    }

    /** Launches NotificationScreen (create, start, resume, visible) and lets it settle. */
    public static NotificationScreen start() {
        NotificationScreen screen = Robolectric.buildActivity(NotificationScreen.class).setup().get();
        settle();
        return screen;
    }

    /** Runs the main looper while background executors finish their work. */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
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
}
