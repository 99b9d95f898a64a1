/*
 * Drives the report screen. onCreateView fills a radio group with one button per sender category.
 * The send button passes through an optional duplicate warning and a location-aware confirm dialog
 * before sendConfirmListener either sends the text through ReportSender or first uploads the
 * decoded picture to Firebase Storage. Pictures arrive through onActivityResult, or from a saved
 * Attachment when the screen is recreated, and are decoded off the UI thread by
 * DecodedImage.DecodeTask. setSendState keeps the send and picture buttons in step, and runnables
 * posted or run on the UI thread restore them after a result. Sender and uploader listeners point
 * at this fragment only between onResume and onPause.
 */
package app.alerts.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import app.core.AppModel;
import app.core.MainApplication;
import app.info.GeoZone;
import app.alerts.ui2.PanelType;
import app.imaging.Attachment;
import app.imaging.DecodedImage;
import app.imaging.LoadCallback;
import app.imaging.ReportSender;
import app.imaging.StorageUploader;
import app.imaging.UploadFailureListener;
import app.imaging.UploadState;
import app.imaging.UploadSuccessListener;
import app.registration.RegistrationStore;
import app.util.AppHelpers;

import ca.mattawa.info.R;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

/**
 * Screen for sending a report made of a category, free text, a contact and an optional picture. As
 * LoadCallback it gets pictures back from DecodedImage.DecodeTask.
 */
@SuppressWarnings("deprecation")
public class ReportFragment extends ScreenFragment implements LoadCallback
{
    public Animation bounceAnimation;
    /**
     * Index of the checked category, also used as that radio button's id; -1 means none. Starting
     * at 0 preselects the first category on a fresh screen.
     */
    public int selectedCategoryIndex = 0;
    /**
     * Null while no category is picked; the send click handler calls equals on it, and state 2
     * disables the send button whenever it becomes null.
     */
    public String selectedCategory = null;
    public int topicCount = 0;
    public Attachment imagePointer = null; // used to restore the image
    public LinearLayout topLayout;
    public TextView headerText;
    public RadioGroup picker;
    public EditText entryField;
    public EditText contactField;
    public MaterialButton picButton;
    public ImageView picView;
    public MaterialButton sendButton;
    public ProgressBar progressBar;

    /**
     * Text, contact and category of the last successful send, used to detect duplicates; null
     * until the first success, and equalsIgnoreCase(null) is false, so no warning appears before
     * then.
     */
    public String lastEntry = null;
    public String lastContact = null;
    public String lastCategory = null;
    /**
     * The last report array built for sending, in the order category, entry, contact.
     */
    public String[] lastReport = null;
    /**
     * Decoded picture; when non-null the next send uploads it before the report goes out.
     */
    public DecodedImage imageData = null;

    public RadioGroup.OnCheckedChangeListener categoryCheckListener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            Log.i("ReportFragment", "onCheckedRun: " + checkedId);
            int state;
            // A negative id (-1 after clearCheck) means nothing is checked, so the screen drops to
            // state 2 and cannot send.
            if(group.getCheckedRadioButtonId() < 0)
            {
                Log.i("ReportFragment", "onCheckedRun B: " + group.getCheckedRadioButtonId());
                selectedCategoryIndex = -1;
                selectedCategory = null;
                state = 2;
            } else
            {
                Log.i("ReportFragment", "onCheckedRun C: " + checkedId);
                // checkedId is the category index because onCreateView gives each button setId(k).
                selectedCategoryIndex = checkedId;
                selectedCategory = AppModel.instance.reportSender.getCategory(checkedId);
                state = 0;
            }
            setSendState(state);
        }
    };

    /**
     * Only the positive button continues, and it opens the normal confirm dialog, so a duplicate
     * still needs a second confirmation; any other choice just re-enables the buttons.
     */
    public DialogInterface.OnClickListener duplicateDialogListener = new DialogInterface.OnClickListener()
    {
        @Override public void onClick(DialogInterface dialog, int which)
        {
            if(which != DialogInterface.BUTTON_POSITIVE) setSendState(0);
            else showConfirmDialog(ReportFragment.this);
        }
    };

    public DialogInterface.OnClickListener sendConfirmListener = new DialogInterface.OnClickListener()
    {
        @Override public void onClick(DialogInterface dialog, int which)
        {
            if(which != DialogInterface.BUTTON_POSITIVE)
            {
                setSendState(0);
            } else
            {
                // Progress and state 1 come first so both buttons are disabled during the send;
                // ReportResultRunnable or SendFailRunnable later return the screen to state 0.
                showProgress();
                setSendState(1);
                String entry = entryField.getText().toString().trim();
                String contact = contactField.getText().toString().trim();
                // report[0], the category, is also written into the upload metadata as type below.
                String[] report = {selectedCategory, entry, contact};
                lastReport = report;
                DecodedImage image = imageData;
                if(image != null)
                {
                    StorageUploader uploader = AppModel.instance.storageUploader;
                    RegistrationStore registration = AppModel.instance.registration;
                    String[] ids;
                    // Both ids are read under registration.lock so they come from the same
                    // Registration object.
                    synchronized(registration.lock)
                    {
                        ids = new String[2];
                        RegistrationStore.Registration current = registration.current;
                        ids[0] = current.id;
                        ids[1] = current.groupId;
                    }
                    StorageReference folderRef;
                    // Without a registration id no storage folder can be built: nothing is
                    // uploaded and the send fails.
                    if(ids[0] == null)
                    {
                        folderRef = null;
                    } else
                    {
                        // group members upload below their group, everyone else below their own id
                        String folder = (ids[1] != null && !ids[1].isEmpty() ? "reports/g/" + ids[1] + "/" : "reports/i/") + ids[0];
                        folderRef = uploader.storage.getReference().child(folder);
                    }
                    if(folderRef != null)
                    {
                        Log.i("ImageUploader", "data size: " + image.bytes.length);
                        // The object is named after the image key, e.g. key "abc" becomes abc.jpg
                        // inside the folder.
                        StorageReference imageRef = folderRef.child(image.key + ".jpg");
                        String sourceId = Settings.Secure.getString(MainApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        String category = report[0];
                        StorageMetadata metadata = new StorageMetadata.Builder()
                                .setCustomMetadata("ts", Long.toString(image.timestamp))
                                .setCustomMetadata("oname", image.fileName)
                                .setCustomMetadata("type", category)
                                .setCustomMetadata("srcid", sourceId)
                                .setContentType("image/jpeg")
                                .build();
                        // The storage path is taken before the upload starts and handed to the
                        // success listener along with the report.
                        String path = imageRef.getPath();
                        UploadTask task = imageRef.putBytes(image.bytes, metadata);
                        task.addOnFailureListener(new UploadFailureListener(uploader));
                        task.addOnSuccessListener(new UploadSuccessListener(uploader, report, path));
                        // Listeners are attached before the task is kept in uploader.pendingTasks.
                        uploader.pendingTasks.add(task);
                    } else new SendFailRunnable("no registration id").run();
                } else AppModel.instance.reportSender.sendReport(report, null);
            }
        }
    };

    /**
     * Reverses showProgress: full opacity, the form back in front and the spinner hidden.
     */
    public static void hideProgress(ReportFragment fragment)
    {
        fragment.topLayout.setAlpha(1.0f);
        fragment.topLayout.bringToFront();
        fragment.progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Picks the confirm title from the last known location and the sender's report zone, then
     * shows a confirm dialog whose buttons go to sendConfirmListener.
     */
    public static void showConfirmDialog(ReportFragment fragment)
    {
        ReportSender sender = AppModel.instance.reportSender;
        Location location = AppModel.instance.locationHelper.getLastLocation();
        // 1: no location, 0: inside the zone (or no zone), -1: outside the zone
        int locationStatus;
        if(location == null)
        {
            locationStatus = 1;
        } else
        {
            GeoZone zone = sender.reportZone;
            if(zone == null || zone.isOutsideSpan(location.getLatitude(), location.getLongitude())) locationStatus = 0;
            else locationStatus = -1;
        }
        int titleId;
        // Example: no location gives status 1 and the plain title; status 0 gives the location
        // title and -1 the out-of-zone title.
        if(locationStatus < 0) titleId = R.string.send_report_confirm_title_oob;
        else if(locationStatus == 0) titleId = R.string.send_report_confirm_title_loc;
        else titleId = R.string.send_report_confirm_title;
        String title = AppModel.instance.utilities.getLocalizedText(titleId);
        AppHelpers.confirmDialog(fragment.getContext(), title, fragment.sendConfirmListener).show();
    }

    @Override public PanelType getScreenType()   {return PanelType.REPORT;}

    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData)
    {
        if(requestCode == 7773)
        {
            UploadState uploadState = AppModel.instance.uploadState;
            Context context = this.getContext();

            // Stays -1 unless the EXIF orientation is a 90, 180 or 270 degree rotation or the EXIF
            // read fails.
            int rotation = -1;
            Attachment picture = null;
            if(resultCode == Activity.RESULT_OK)
            {
                int orientation = 0;
                // A camera writing to EXTRA_OUTPUT may return no data Uri, so a stored cameraFile
                // with no data still counts as a picture.
                boolean noData = resultData == null || resultData.getData() == null;
                if(!noData || uploadState.cameraFile != null)
                {
                    // Example: with cameraFile set, a missing Uri or one whose text contains the
                    // file path means a camera shot; any other Uri is treated as a gallery pick.
                    boolean fromCamera = uploadState.cameraFile != null &&
                            (noData || resultData.getData().toString().contains(uploadState.cameraFile.toString()));
                    if(fromCamera)
                    {
                        String authority = MainApplication.getAppResources().getString(R.string.file_provider_authority);
                        Uri uri = FileProvider.getUriForFile(context, authority, uploadState.cameraFile);
                        File cameraFile = uploadState.cameraFile;
                        if(cameraFile != null)
                        {
                            // camera shots carry their rotation in the EXIF orientation
                            String absolutePath = cameraFile.getAbsolutePath();
                            try
                            {
                                ExifInterface exif = new ExifInterface(absolutePath);
                                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                                if(orientation == ExifInterface.ORIENTATION_ROTATE_90) rotation = 90;
                                else if(orientation == ExifInterface.ORIENTATION_ROTATE_180) rotation = 180;
                                else if(orientation == ExifInterface.ORIENTATION_ROTATE_270) rotation = 270;
                            } catch(IOException e)
                            {
                                Log.i("PhotoHelper", "IOException while trying to get Exif: " + e.getLocalizedMessage());
                            }
                        }
                        picture = new Attachment(uri, rotation, uploadState.cameraFile);
                        // Cleared once used so a later gallery pick is not mistaken for this
                        // camera shot.
                        uploadState.cameraFile = null;
                    } else picture = new Attachment(resultData.getData());
                }
            }
            // A cancelled or empty result leaves picture null, so the picture button, disabled
            // when the picker opened, is re-enabled here; otherwise it stays disabled while the
            // decode runs in the background.
            if(picture != null)
            {
                showProgress();
                imagePointer = picture; //CALLBACK UPDATES UI
                DecodedImage.decodeExecutor.submit(new DecodedImage.DecodeTask(this, picture));
            } else picButton.setEnabled(true);
        }
    }

    /**
     * A negative resID (callers pass -1) keeps the current label; disabled buttons are drawn at
     * half opacity.
     */
    public final void setButtonState(@NonNull Button buttonView, boolean enabled, @StringRes int resID)
    {
        buttonView.setEnabled(enabled);
        if(resID >= 0) buttonView.setText(resID);
        buttonView.setAlpha(enabled ? 1.0f : 0.5f); // make sure
    }

    /**
     * Read from resources on each call; when false the picture button is hidden and setSendState
     * leaves it alone.
     */
    public final boolean usesReportPictures()
    {
        return MainApplication.getAppResources().getBoolean(R.bool.uses_report_pictures);
    }

    // 0: ready, 1: sending, 2: no category selected
    public final void setSendState(int state)
    {
        // Any state other than 0, 1 or 2 changes nothing.
        switch(state)
        {
            case 0:
                setButtonState(sendButton, true, R.string.send_report_btn_label);
                if(usesReportPictures()) setButtonState(picButton, true, -1);
                break;
            case 1:
                setButtonState(sendButton, false, R.string.send_report_btn_active);
                if(usesReportPictures()) setButtonState(picButton, false, -1);
                break;
            case 2:
                setButtonState(sendButton, false, R.string.send_report_btn_label);
                if(usesReportPictures()) setButtonState(picButton, false, -1);
                break;
        }
    }

    /**
     * Dims the form to 0.7 opacity and brings the spinner in front until hideProgress runs.
     */
    public final void showProgress()
    {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();
        topLayout.setAlpha(0.7f);
    }

    /**
     * May be called off the UI thread, so the result is handed to the activity's UI thread.
     */
    public void onReportResult(final boolean didSend, final String status)
    {
        getActivity().runOnUiThread(new ReportResultRunnable(didSend, status));
    }

    /**
     * On success, records what was sent for duplicate detection, then clears the fields and any
     * picture; on failure, shows the status in a toast. Either way it hides progress and returns
     * to state 0.
     */
    public class ReportResultRunnable implements Runnable
    {
        public final boolean didSend;
        public final String status;

        @Override public void run()
        {
            String message = null;
            if(didSend)
            {
                // The fields must be read before they are cleared below, or the duplicate check
                // would compare against empty text.
                lastEntry = entryField.getText().toString().trim();
                lastContact = contactField.getText().toString().trim();
                lastCategory = selectedCategory;
                Toast.makeText(getContext(), R.string.report_sent_okay_msg, Toast.LENGTH_LONG).show();
                entryField.setText("");
                contactField.setText("");
                // imagePointer is dropped with the picture, so onSaveInstanceState will not save
                // it.
                if(imageData != null)
                {
                    picView.setImageDrawable(null); //CLEAR BITMAP IMAGE
                    imageData = null; //CLEAR BITMAP REF
                    imagePointer = null;
                }
            } else
            {
                message = getActivity().getString(R.string.report_sent_fail_msg) + ": " + status;
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
            hideProgress(ReportFragment.this);
            setSendState(0); //BOTH CLEAR
        }

        public ReportResultRunnable(boolean didSend, final String status)
        {
            this.didSend = didSend;
            this.status = status;
        }
    }

    public class SendFailRunnable implements Runnable
    {
        public final String message;

        /**
         * Shows the failure message with its reason and restores the buttons, the same way a
         * failed ReportResultRunnable does.
         */
        @Override public void run()
        {
            String errorMessage = getActivity().getString(R.string.report_sent_fail_msg) + ": " + message;
            Context context = getContext();
            // When getContext() gives null nothing is updated, not even the buttons.
            if(context != null)
            {
                hideProgress(ReportFragment.this);
                setSendState(0); //BUTTONS CLEAR
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        }

        public SendFailRunnable(final String message) {this.message = message;}
    }

    /**
     * Shows a decoded picture on the UI thread; a null result leaves any earlier picture in place
     * but still ends the progress and re-enables the picture button.
     */
    public class ImageLoadRunnable implements Runnable
    {
        public final DecodedImage result;

        @Override public void run()
        {
            // A null context means the fragment is detached, and its views are left untouched.
            if(getContext() != null)
            {
                if(result != null)
                {
                    imageData = result;
                    picView.setImageBitmap(result.bitmap);
                }
                hideProgress(ReportFragment.this);
                setButtonState(picButton, true, -1);
            }
        }

        public ImageLoadRunnable(DecodedImage result)
        {
            this.result = result;
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View reportView = inflater.inflate(R.layout.fragment_report, container, false);

        FrameLayout mainFrame = reportView.findViewById(R.id.REPORT_MAINFRAME);
        topLayout = reportView.findViewById(R.id.REPORT_TOP_LAYOUT);
        progressBar = reportView.findViewById(R.id.REPORT_WAIT);
        headerText = reportView.findViewById(R.id.REPORT_HEADER);
        ScrollView scroller = reportView.findViewById(R.id.REPORT_PICKER_WRAP); // not used
        picker = reportView.findViewById(R.id.REPORT_PICKER);
        TextView entryLabel = reportView.findViewById(R.id.REPORT_ENTRY_LABEL);
        entryField = reportView.findViewById(R.id.REPORT_ENTRY);
        TextView contactLabel = reportView.findViewById(R.id.REPORT_CONTACT_LABEL);
        contactField = reportView.findViewById(R.id.REPORT_CONTACT);
        LinearLayout bottomLayout = reportView.findViewById(R.id.REPORT_BOTTOM_BAR);
        picButton = reportView.findViewById(R.id.REPORT_PIC_BUTTON);
        picView = reportView.findViewById(R.id.REPORT_PIC_VIEW);
        sendButton = reportView.findViewById(R.id.REPORT_SEND_BUTTON);

        bounceAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce_fast);

        AppModel model = AppModel.instance;
        // Labels are loaded before the categories and categoryLabels are read below.
        model.reportSender.loadCategoryLabels();
        headerText.setText(model.utilities.getLocalizedText(R.string.send_report_header));
        ReportSender sender = model.reportSender;
        String[] categories = sender.categories;
        // With null categories the count is 0 and no radio buttons are added.
        topicCount = categories == null ? 0 : categories.length;
        selectedCategory = selectedCategoryIndex >= 0 ? sender.getCategory(selectedCategoryIndex) : null;
        boolean isTablet = model.utilities.isTablet();
        // button ids are the category indexes, starting from 0
        for(int k = 0; k < topicCount; k++)
        {
            RadioButton button = new RadioButton(getContext());
            Log.i("ReportFragment", "TOPIC T:" + sender.getCategory(k));
            String category = sender.getCategory(k);
            // The label is null when the category or its label entry is missing, giving a button
            // with no text.
            String label = category == null ? null : sender.categoryLabels.get(category);
            Log.i("ReportFragment", "TOPIC L:" + label);
            button.setText(label);
            button.setId(k);
            // 24 dp text on tablets, 16 dp otherwise.
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isTablet ? 24.0f : 16.0f);
            picker.addView(button);
        }
        // The check happens before the listener is attached, so it does not call setSendState.
        if(selectedCategoryIndex >= 0) picker.check(selectedCategoryIndex);
        else picker.clearCheck();
        picker.setOnCheckedChangeListener(categoryCheckListener);
        // With no category there is nothing to send until one is picked.
        if(selectedCategory == null) setSendState(2);

        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                sendButton.startAnimation(bounceAnimation);
                String entry = entryField.getText().toString().trim();
                String contact = contactField.getText().toString().trim();
                // Comparisons ignore case on trimmed text, e.g. "Tree down" after a sent "tree
                // down" with the same contact and category counts as a duplicate.
                boolean sameEntry = entry.equalsIgnoreCase(lastEntry);
                boolean sameContact = contact.equalsIgnoreCase(lastContact);
                boolean sameCategory = selectedCategory.equals(lastCategory);
                boolean isDup = sameEntry && sameContact && sameCategory;
                if(isDup)
                {
                    String message = getString(R.string.report_duplicate_warning);
                    Dialog dialog = AppHelpers.confirmDialog(getContext(), message, duplicateDialogListener);
                    // Focus goes to the dialog's positive button when it appears.
                    dialog.setOnShowListener(new DialogFocusListener(ReportFragment.this));
                    dialog.show();
                } else showConfirmDialog(ReportFragment.this);
            }
        });

        // With pictures off, the button and preview are hidden and the button is disabled, so no
        // picker can start.
        if(usesReportPictures()) picButton.setOnClickListener(new PhotoPickClickListener(this));
        else
        {
            picButton.setVisibility(View.INVISIBLE);
            picView.setVisibility(View.INVISIBLE);
            picButton.setEnabled(false);
        }

        // Starts with the same layer state hideProgress leaves: opaque form in front and spinner
        // hidden.
        topLayout.setAlpha(1.0f);
        topLayout.bringToFront();
        progressBar.setVisibility(View.INVISIBLE);
        return reportView;
    }

    /**
     * Saves the category index, and the picture pointer only once its decode has finished and
     * imageData is set.
     */
    @Override public void onSaveInstanceState(@NonNull Bundle savedState)
    {
        savedState.putInt("SelectedReportCategoryIndexKey", selectedCategoryIndex);
        if(imageData != null && imagePointer != null)
        {
            savedState.putParcelable("ReportImagePointerKey", imagePointer);
        }
    }

    @Override public void onActivityCreated(Bundle savedState)
    {
        // Fragment checks mCalled after each lifecycle callback; setting it meets that check
        // without calling super.
        mCalled = true;
        if(savedState != null)
        {
            // A missing key gives -1, meaning no category.
            selectedCategoryIndex = savedState.getInt("SelectedReportCategoryIndexKey", -1);
            imagePointer = savedState.getParcelable("ReportImagePointerKey");
            // Without a saved pointer any shown picture is cleared; with one the picture is
            // decoded again in the background behind the spinner.
            if(imagePointer == null)
            {
                imageData = null;
                picView.setImageDrawable(null);
            } else
            {
                showProgress();
                Attachment pointer = imagePointer;
                Objects.requireNonNull(pointer, "The photo_data parameter is null!");
                DecodedImage.decodeExecutor.submit(new DecodedImage.DecodeTask(this, pointer));
            }
        }
    }

    @Override public void onStart() {mCalled = true;}

    /**
     * The uploader is null-checked here because it may be absent.
     */
    @Override public void onResume()
    {
        mCalled = true;
        if(usesReportPictures())
        {
            StorageUploader uploader = AppModel.instance.storageUploader;
            if(uploader != null) uploader.setListener(this); //SET
        }
        // Listeners set here are cleared again in onPause, so report and upload callbacks reach
        // this fragment only between onResume and onPause.
        AppModel.instance.reportSender.setListener(this);
    }

    @Override public void onPause()
    {
        if(usesReportPictures()) AppModel.instance.storageUploader.setListener(null); //CLEAR
        AppModel.instance.reportSender.setListener(null);
        mCalled = true;
    }

    @Override public void onDestroyView()
    {
        // The send button's click handler is removed together with the view.
        sendButton.setOnClickListener(null);
        mCalled = true;
    }
}
