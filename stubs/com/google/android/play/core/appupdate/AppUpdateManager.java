// Stand-in for the Play Core AppUpdateManager (an app store, not rebuilt): answers "no update
// available" unless a test's own call to setUpdate offers one, and counts completeUpdate calls.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManager {
    private static int offeredVersion;
    private static int offeredOutcome;

    /**
     * Test hook: the store offers versionCode (0 = no update, the default); a started update flow
     * ends in outcome (InstallStatus.DOWNLOADED, FAILED or CANCELED; PENDING leaves it waiting).
     */
    public static synchronized void setUpdate(int versionCode, int outcome) {
        offeredVersion = versionCode;
        offeredOutcome = outcome;
    }

    private final Context context;
    /** Registered install state listeners. */
    public final List<InstallStateUpdatedListener> listeners = new ArrayList<>();
    public int installStatus = InstallStatus.UNKNOWN;
    /** How often completeUpdate was asked. */
    public int completeCount;

    public AppUpdateManager(Context context) {
        this.context = context;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        int version;
        synchronized (AppUpdateManager.class) {
            version = offeredVersion;
        }
        if (version == 0) {
            return new Task<>(new AppUpdateInfo(0, UpdateAvailability.UPDATE_NOT_AVAILABLE, installStatus, null));
        }
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        PendingIntent intent = PendingIntent.getActivity(context, 0, store, PendingIntent.FLAG_IMMUTABLE);
        return new Task<>(new AppUpdateInfo(version, UpdateAvailability.UPDATE_AVAILABLE, installStatus, intent));
    }

    public synchronized void registerListener(InstallStateUpdatedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    public void completeUpdate() {
        completeCount++;
    }

    /** Starts the flow for an available update (no store screen is shown); its outcome then reaches the listeners on the main thread. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int type, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (info.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE || info.updateIntent(AppUpdateOptions.defaultOptions(type)) == null) {
            return false;
        }
        int outcome;
        synchronized (AppUpdateManager.class) {
            outcome = offeredOutcome;
        }
        installStatus = InstallStatus.PENDING;
        new Handler(Looper.getMainLooper()).post(() -> {
            installStatus = outcome;
            List<InstallStateUpdatedListener> current;
            synchronized (this) {
                current = new ArrayList<>(listeners);
            }
            for (InstallStateUpdatedListener listener : current) {
                listener.onStateUpdate(new InstallState(outcome));
            }
        });
        return true;
    }
}
