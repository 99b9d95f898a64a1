/*
 * Builds a report and writes it as a new child under the main topic's "reports" path in Firebase
 * Realtime Database, then hands the write result to a listener that may attach later. sendReport
 * gathers the report data into a map and generates a time-ordered push key. It then validates the
 * map and schedules a set-value operation, using the database's own classes directly.
 * reportCallback receives the result; with no listener set, it stores the outcome, and setListener
 * delivers it once when a listener arrives. Category codes and their labels are also kept here.
 */
package app.imaging;

import android.location.Location;
import android.provider.Settings;
import android.util.Log;

import androidx.collection.ArrayMap;

import app.alerts.ui.ReportFragment;
import app.core.AppModel;
import app.core.MainApplication;
import app.info.GeoZone;

import ca.mattawa.info.R;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.ValidationPath;
import com.google.firebase.database.core.utilities.Pair;
import com.google.firebase.database.core.utilities.PushIdGenerator;
import com.google.firebase.database.core.utilities.Utilities;
import com.google.firebase.database.core.utilities.Validation;
import com.google.firebase.database.core.utilities.encoding.CustomClassMapper;
import com.google.firebase.database.snapshot.ChildKey;
import com.google.firebase.database.snapshot.Node;
import com.google.firebase.database.snapshot.NodeUtilities;
import com.google.firebase.database.snapshot.PriorityUtilities;

import java.util.HashMap;
import java.util.Map;

// Devnotes: this is a wrapper class for storing and sending reports

public class ReportSender {
    public final Object lock = new Object();
    /**
     * Cast to ReportFragment whenever a result is delivered, so any other LoadCallback type fails
     * with ClassCastException.
     */
    public LoadCallback listener = null;
    /**
     * Holds the error message of an undelivered result, or null when that write succeeded.
     */
    public String pendingPath = null;
    /**
     * True while a finished write's result waits for a listener.
     */
    public boolean pendingStore = false;

    // -----------------------------------------------------------------------------

    public DatabaseReference.CompletionListener reportCallback = new DatabaseReference.CompletionListener() {
        @Override
        public void onComplete(DatabaseError error, DatabaseReference ref) {
            // Shares the lock with setListener, so each result is either delivered here or stored
            // for setListener to deliver.
            synchronized (ReportSender.this.lock) {
                Log.i("ReportData", "Report Upload Done: " + (error == null));
                if (ReportSender.this.listener != null) {
                    pendingStore = false;
                    Log.i("ReportData", "reporting");
                    if (error != null) {
                        ((ReportFragment) ReportSender.this.listener).onReportResult(false, error.getMessage());
                    } else {
                        ((ReportFragment) ReportSender.this.listener).onReportResult(true, null);
                    }
                } else {
                    Log.i("ReportData", "storing");
                    pendingStore = true;
                    // A null value here later means success when setListener delivers it.
                    pendingPath = (error != null) ? error.getMessage() : null;
                }
            }
        }
    };

    /**
     * reportData must hold at least three entries: category, description and contact. A shorter
     * array throws ArrayIndexOutOfBoundsException. Empty or null description and contact are
     * omitted from the map.
     */
    public void sendReport(String[] reportData, String attachmentPath) {
        final String categoryCode = reportData[0];
        final String reportDesc = reportData[1];
        final String reportContact = reportData[2];

        HashMap<String, Object> map = new HashMap(7);
        map.put("cat", categoryCode);
        if(reportDesc != null && !reportDesc.isEmpty())
            map.put("desc", reportDesc);
        if(reportContact != null && !reportContact.isEmpty())
            map.put("con", reportContact);

        // The device's ANDROID_ID setting is stored under "idx".
        String idString = Settings.Secure.getString(
                MainApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        map.put("idx", idString);

        if(attachmentPath != null) {
            map.put("ipath", attachmentPath);
        }

        // Unix time in whole seconds, for example 12345678 ms becomes 12345.
        map.put("ut", System.currentTimeMillis() / 1000);

        // Coordinates are added only while tracking and when a last fix exists.
        if(AppModel.instance.locationHelper.isTracking()) {
            Location location = AppModel.instance.locationHelper.getLastLocation();
            if(location != null) {
                map.put("lat", location.getLatitude());
                map.put("lon", location.getLongitude());
            }
        }

        // Throws before anything is written when no main topic is set.
        if(!AppModel.instance.config.isMainTopicSet()) {
            throw new IllegalStateException("Main Topic is emoty!");
        }

        // A main topic path of "Clients/north" gives "Clients/north/reports".
        String reportPath = AppModel.instance.config.getMainTopic() + "/reports";
        Log.i("ReportData", "REPORT PATH: " + reportPath);
        Query ref = FirebaseDatabase.getInstance().getReference(reportPath);

        // Build a time-ordered 20 character key for the new report entry
        long time = ref.repo.serverClock.millis();
        String pushId;
        // The shared time and random digits in PushIdGenerator change only while holding
        // PushIdGenerator.class, so concurrent calls get distinct keys.
        synchronized (PushIdGenerator.class) {
            // Detects a second key within the same millisecond, which takes the increment branch
            // below.
            boolean sameTime = time == PushIdGenerator.lastPushTime;
            PushIdGenerator.lastPushTime = time;
            char[] timeChars = new char[8];
            StringBuilder builder = new StringBuilder(20);
            // Writes the time as eight base-64 digits, most significant first, as indexes into
            // PUSH_CHARS; for time 197 (3*64+5) positions 6 and 7 take indexes 3 and 5 and the
            // rest take 0.
            for (int pos = 7; pos >= 0; pos--) {
                timeChars[pos] = PushIdGenerator.PUSH_CHARS.charAt((int) (time % 64L));
                time /= 64L;
            }
            // Eight 6-bit digits hold 48 bits, so a time needing more bits fails this assertion.
            Utilities.hardAssert(time == 0L, "");
            builder.append(timeChars);
            // Within the same millisecond the 12 random digits are incremented like an odometer. A
            // digit below 63 is increased and the loop stops; 63 wraps to 0 and carries left. For
            // example, ..., 5, 63 becomes ..., 6, 0, which keeps the new key ordered after the
            // previous one.
            if (sameTime) {
                for (int pos = 11; pos >= 0; pos--) {
                    int[] lastRandChars = PushIdGenerator.lastRandChars;
                    if (lastRandChars[pos] != 63) {
                        lastRandChars[pos]++;
                        break;
                    }
                    lastRandChars[pos] = 0;
                }
            } else {
                // A new millisecond gets twelve fresh random digits from 0 to 63.
                for (int pos = 0; pos < 12; pos++) {
                    PushIdGenerator.lastRandChars[pos] = PushIdGenerator.randGen.nextInt(64);
                }
            }
            for (int pos = 0; pos < 12; pos++) {
                builder.append(PushIdGenerator.PUSH_CHARS.charAt(PushIdGenerator.lastRandChars[pos]));
            }
            Utilities.hardAssert(builder.length() == 20, "");
            pushId = builder.toString();
        }

        ChildKey childKey = ChildKey.fromString(pushId);
        Path childPath;
        // The child path is the reports path followed by the generated key.
        DatabaseReference childRef = new DatabaseReference(ref.repo, childPath = ref.path.child(childKey));
        DatabaseReference.CompletionListener completionListener = reportCallback;
        // A null priority value yields no priority on the written node.
        Node priority = PriorityUtilities.parsePriority(childPath, null);
        Path writePath = childRef.path;
        ChildKey lastKey = writePath.getBack();
        // A final path key starting with "." is refused with DatabaseException.
        if (lastKey != null && lastKey.asString().startsWith(".")) {
            throw new DatabaseException("Invalid write location: " + writePath.toString());
        }

        // Validates the map against the child path, then converts it to plain Java types and
        // checks that it can be written, before building the node.
        new ValidationPath(childRef.path).withObject(map);
        Object plainValue = CustomClassMapper.convertToPlainJavaTypes(map);
        Validation.validateWritableObject(plainValue);
        Node newNode = NodeUtilities.NodeFromJSON(plainValue, priority);
        Pair completion;
        // With a callback set, the write reports through it and no Task is created; otherwise a
        // TaskCompletionSource supplies the completion.
        if (completionListener == null) {
            TaskCompletionSource<Void> source = new TaskCompletionSource<>();
            Utilities.TaskCompletionListener taskListener = new Utilities.TaskCompletionListener(source);
            completion = new Pair<>(source.getTask(), taskListener);
        } else {
            completion = new Pair<>(null, completionListener);
        }
        childRef.repo.scheduleNow(new DatabaseReference.SetValueOperation(childRef, newNode, completion));
    }

    // -------------------------------------

    public void setListener(LoadCallback listener) {
        // Delivers a stored result once on attach, then clears it so it is not delivered again.
        synchronized (this.lock) {
            this.listener = listener;
            if(listener != null & this.pendingStore) {
                this.pendingStore = false;
                boolean noError = this.pendingPath == null;
                ((ReportFragment) listener).onReportResult(noError, this.pendingPath);
                this.pendingPath = null;
            }
        }
    }

    /**
     * Returns null for a negative or out-of-range position, or while categories is null; with
     * three categories, position 3 gives null.
     */
    public String getCategory(int pos) {
        if(pos >= 0 && categories != null) {
            if(pos < categories.length)
                return categories[pos];
            else return null;
        }
        else return null;
    }

    // -------------------------------------------------------

    public String[] categories = null;
    /**
     * Category code to label, filled by loadCategoryLabels.
     */
    public Map<String, String> categoryLabels = null;

    /**
     * Pairs each category with the label at the same index in the semicolon-separated resource.
     * Returns false without categories or when the counts differ, leaving any earlier labels
     * unchanged. Otherwise the old labels are replaced.
     */
    public boolean loadCategoryLabels() {
        if(this.categories == null)
            return false;

        String resStr = MainApplication.getAppResources().getString(R.string.report_category_labels);
        String[] resVal = resStr.split(";");

        if(resVal.length != categories.length)
            return false;

        if(categoryLabels == null)
            categoryLabels = new ArrayMap<>(resVal.length);
        else
            categoryLabels.clear();

        for(int j = 0; j < categories.length; j++)
            this.categoryLabels.put(categories[j], resVal[j]);

        return true;
    }

    // -------------------------------------------------------

    public GeoZone reportZone = null;
}
