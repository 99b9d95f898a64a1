/*
 * Snackbar action that installs the already downloaded update through the checker's
 * AppUpdateManager.
 */
package app.info;

import android.view.View;

public class UpdateClickListener implements View.OnClickListener {

    public UpdateClickListener(UpdateChecker updateChecker){updater=updateChecker;}

    @Override
    public void onClick(View view)
    {
        // finish the downloaded update
        updater.appUpdateManager.completeUpdate();
    }

    public final UpdateChecker updater;
}
