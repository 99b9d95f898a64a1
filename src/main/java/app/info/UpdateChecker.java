/*
 * Asks Google Play for a newer build and runs a flexible in-app update. The constructor builds the
 * shared update component once per process and takes its AppUpdateManager. updateListener, given
 * an AppUpdateInfo, starts the update flow unless that version was declined, registering
 * installListener first. installListener passes install states to onInstallStatus, which
 * unregisters it at a handled state and shows a prompt or a toast. activity must be set before
 * these callbacks run, since they launch the flow and build UI from it.
 */
package app.info;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import app.core.MainApplication;

import ca.mattawa.info.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateComponent;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateModule;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

public class UpdateChecker {

    public static UpdateChecker instance = null;

    public UpdateChecker(Context context)
    {
        AppUpdateComponent component;
        // Synchronizing on the component class stops two checkers from each creating the shared
        // component. The application context is used when it is available, so the component does
        // not keep the given context.
        synchronized (AppUpdateComponent.class) {
            if (AppUpdateComponent.instance == null) {
                Context applicationContext = context.getApplicationContext();
                AppUpdateModule module = new AppUpdateModule(applicationContext != null ? applicationContext : context);
                AppUpdateComponent.checkBuilderRequirement(module, AppUpdateModule.class);
                AppUpdateComponent.instance = new AppUpdateComponent(module);
            }
            component = AppUpdateComponent.instance;
        }
        appUpdateManager = component.module.getAppUpdateManager();
        activity = null;
        updateListener = new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo info)
            {
                switch (info.updateAvailability()) {
                    // An update already under way first reports its current install state, then
                    // goes on to request the flow again.
                    case UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:
                        onInstallStatus(UpdateChecker.this, info.installStatus());
                        // fall through
                    case UpdateAvailability.UPDATE_AVAILABLE:
                        PendingIntent intent = info.updateIntent(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE));

                        // With no intent for a flexible update, nothing is started.
                        if (intent == null) {
                            return;
                        }

                        int declinedVersion = MainApplication.getPreferences()
                                .getInt("DeclinedUpdateVersion", -999);
                        // -999 marks "nothing declined". Only an exact match with
                        // info.availableVersionCode() suppresses the prompt.
                        boolean declined = (declinedVersion != -999 && declinedVersion == info.availableVersionCode());

                        if (declined) {
                            return;
                        }

                        info.availableVersionCode();

                        // Registered before the flow starts so no state change is missed;
                        // onInstallStatus removes it again.
                        appUpdateManager.registerListener(installListener);

                        try {

                            // Uses the stored activity, and 4657 is passed as the request code.
                            appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, 4657);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e("UpdateChecker", "Exception thrown when trying to request update..." + e.getLocalizedMessage());
                        }
                        // fall through
                    default:
                        if (info.installStatus() == InstallStatus.DOWNLOADED) {
                            info.updateAvailability();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Stores the check time in whole seconds since the epoch, so 12345 ms is stored as 12. When
     * clearScheduled is true it removes the key instead. apply writes asynchronously.
     */
    public final void updateLastChecked(boolean clearScheduled) {
        SharedPreferences.Editor editor = MainApplication.getPreferences().edit();
        if (clearScheduled) {
            editor.remove("UpdateLastChecked");
        }
        else
        {
            editor.putLong("UpdateLastChecked", System.currentTimeMillis() / 1000L);
        }
        editor.apply();
    }

    public AppUpdateManager appUpdateManager;
    public Task<AppUpdateInfo> appUpdateInfoTask = null;
    public Activity activity;
    public OnSuccessListener<AppUpdateInfo> updateListener;
    public InstallStateUpdatedListener installListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            onInstallStatus(UpdateChecker.this, state.installStatus());
        }
    };

    /**
     * Returns true for the three handled states and false for any other, which leaves the listener
     * registered for later states. Each handled state unregisters installListener first.
     */
    public static boolean onInstallStatus(UpdateChecker checker, int updateEvent)
    {
        switch  (updateEvent)
        {
            case InstallStatus.DOWNLOADED:
                checker.appUpdateManager.unregisterListener(checker.installListener);

                // The indefinite snackbar stays until its action is tapped, which completes the
                // install through UpdateClickListener. It needs the activity's main layout.
                Snackbar endSnackbar = Snackbar.make(checker.activity.findViewById(R.id.MAIN_MainLayout),
                        R.string.bupdate_okay_msg, Snackbar.LENGTH_INDEFINITE);
                endSnackbar.setAction(R.string.bupdate_okay_action, new UpdateClickListener(checker));
                endSnackbar.show();

                return true;
            case InstallStatus.FAILED:
                checker.appUpdateManager.unregisterListener(checker.installListener);
                // After a failure the stored check time is removed.
                checker.updateLastChecked(true);
                Toast.makeText(checker.activity, R.string.bupdate_fail_msg, Toast.LENGTH_LONG).show();
                break;
            case InstallStatus.CANCELED:
                checker.appUpdateManager.unregisterListener(checker.installListener);
                Toast.makeText(checker.activity, R.string.bupdate_cancelled_msg, Toast.LENGTH_SHORT).show();
                break;
            default:
                return false;
        }

        return true;
    }
}
