/*
 * Handles a tap on the report picture button by animating and disabling the button, then starting
 * one of two pickers. With the camera setting on, a capture app that resolves and a temp file that
 * can be made, it starts a chooser led by the camera with the gallery as an extra choice;
 * otherwise it starts the gallery picker alone. The camera target file is kept as cameraFile in
 * the shared AppModel upload state, where ReportFragment.onActivityResult reads it to tell a
 * camera shot from a gallery pick.
 */
package app.alerts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.core.MainApplication;
import app.imaging.UploadState;
import app.core.AppModel;

import ca.mattawa.info.R;

import java.io.File;
import java.io.IOException;

/**
 * Opens a picture source. The result comes back to the fragment's onActivityResult with request
 * code 7773.
 */
public class PhotoPickClickListener implements View.OnClickListener
{
    public final ReportFragment fragment;

    @Override public void onClick(View view)
    {
        fragment.picButton.startAnimation(fragment.bounceAnimation);
        // Stays disabled until onActivityResult or ImageLoadRunnable enables it again.
        fragment.setButtonState(fragment.picButton, false, -1); //DISABLE W/LESS TRANSP
        Fragment host = fragment;
        UploadState uploadState = AppModel.instance.uploadState;
        String titleText = MainApplication.getAppResources().getString(R.string.PTR_PickSourcKey);
        Context context = host.getContext();
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent cameraIntent = null;
        if(AppModel.instance.settings.useCamera)
        {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if(captureIntent.resolveActivity(context.getPackageManager()) != null)
            {
                // The random 0 to 999 suffix only varies the prefix; createTempFile adds its own
                // unique part, so two PIC_42 files still get different names.
                String prefix = "PIC_" + uploadState.random.nextInt(1000);
                File picturesDir = MainApplication.instance.getApplicationContext()
                        .getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File file;
                // getExternalFilesDir gives null when external storage is unavailable; then no
                // file is made and only the gallery is offered.
                if(picturesDir != null)
                {
                    try
                    {
                        file = File.createTempFile(prefix, ".jpg", picturesDir);
                    } catch(IOException e)
                    {
                        Log.i("PhotoHelper", "makeTempCameraFile: " + e.getLocalizedMessage());
                        file = null;
                    }
                } else file = null;
                // Overwritten on every attempt that gets this far, with null when no file could be
                // made.
                uploadState.cameraFile = file;
                if(file != null)
                {
                    String authority = MainApplication.getAppResources().getString(R.string.file_provider_authority);
                    // The camera app writes into the file through this FileProvider content URI,
                    // whose authority must match the provider the app declares.
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, authority, uploadState.cameraFile));
                    captureIntent.putExtra("return-data", true);
                    cameraIntent = captureIntent;
                }
            }
        }
        Intent intent = pickIntent;
        if(cameraIntent != null)
        {
            // offer the camera with the gallery uploadState as an extra choice
            Intent chooser = Intent.createChooser(cameraIntent, titleText);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});
            intent = chooser;
        }
        // 7773 must match the request code checked in onActivityResult.
        host.startActivityForResult(intent, 7773);
    }

    public PhotoPickClickListener(ReportFragment fragment)
    {
        this.fragment = fragment;
    }
}
