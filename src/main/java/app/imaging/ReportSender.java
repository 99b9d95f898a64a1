package app.imaging;

import android.location.Location;
import android.provider.Settings;
import android.util.Log;

import app.alerts.ui.ReportFragment;
import app.core.AppModel;
import app.core.MainApplication;
import app.info.GeoZone;

import ca.mattawa.info.R;

import d.b.a.b.n.k;
import d.b.b.n.j;
import d.b.b.n.t.m;
import d.b.b.n.t.r0;
import d.b.b.n.t.z0.i;
import d.b.b.n.t.z0.o;
import d.b.b.n.v.q;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

// Devnotes: this is a wrapper class for storing and sending reports

public class ReportSender {
    public final Object lock = new Object();
    public LoadCallback listener = null;
    public String pendingPath = null;
    public boolean pendingStore = false;

    // -----------------------------------------------------------------------------

    public d.b.b.n.g.a_2 reportCallback = new d.b.b.n.g.a_2() {
        // Runs when the write completes. With a listener attached, the result goes straight to it.
        // Otherwise it is stored for setListener to replay, with pendingPath holding the error
        // text or null for success.
        @Override
        public void a(d.b.b.n.d_2 error, d.b.b.n.g ref) {
            synchronized (ReportSender.this.lock) {
                Log.i("ReportData", "Report Upload Done: " + (error == null));
                if (ReportSender.this.listener != null) {
                    pendingStore = false;
                    Log.i("ReportData", "reporting");
                    if (error != null) {
                        ((ReportFragment) ReportSender.this.listener).onReportResult(false, error.b);
                    } else {
                        ((ReportFragment) ReportSender.this.listener).onReportResult(true, null);
                    }
                } else {
                    Log.i("ReportData", "storing");
                    pendingStore = true;
                    pendingPath = (error != null) ?  error.b : null;
                }
            }
        }
    };

    /**
     * reportData needs at least three entries: category, description and contact. Category is
     * always stored, even when null; description and contact only when non-empty.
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

        String idString = Settings.Secure.getString(
                MainApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        map.put("idx", idString);

        if(attachmentPath != null) {
            map.put("ipath", attachmentPath);
        }

        // Stored in seconds, not milliseconds: 12,345,678 ms becomes 12345.
        map.put("ut", System.currentTimeMillis() / 1000);

        // Coordinates are added only when location is enabled and a fix is available.
        if(AppModel.instance.locationHelper.isTracking()) {
            Location location = AppModel.instance.locationHelper.getLastLocation();
            if(location != null) {
                map.put("lat", location.getLatitude());
                map.put("lon", location.getLongitude());
            }
        }

        // Checked before anything is written, so no report is sent without a main topic path.
        if(!AppModel.instance.config.isMainTopicSet()) {
            throw new IllegalStateException("Main Topic is emoty!");
        }

        // e.g. main topic path "Clients/x" gives "Clients/x/reports".
        String reportPath = AppModel.instance.config.getMainTopic() + "/reports";
        Log.i("ReportData", "REPORT PATH: " + reportPath);
        d.b.b.n.n ref = j.b().d(reportPath);

        // Build a time-ordered 20 character key for the new report entry
        long time = ref.a.b.a();
        Random random = i.a;
        String pushId;
        // The shared time and random digits in i change only while holding i.class, so concurrent
        // calls get distinct keys.
        synchronized (i.class) {
            boolean sameTime = time == i.b;
            i.b = time;
            char[] timeChars = new char[8];
            StringBuilder builder = new StringBuilder(20);
            // Writes the time as 8 base-64 digits, most significant first. The alphabet is in
            // ascending ASCII order, so keys sort by time. 8 digits cover 2^48 values, and the
            // check below requires the time to fit.
            for (int pos = 7; pos >= 0; pos--) {
                timeChars[pos] = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz".charAt((int) (time % 64L));
                time /= 64L;
            }
            d.b.b.n.t.z0.n.b(time == 0L, "");
            builder.append(timeChars);
            // Within the same millisecond, the 12 random digits are incremented as one base-64
            // number with carry, e.g. 5,63 at the end becomes 6,0. This keeps keys unique and
            // ordered.
            if (sameTime) {
                for (int pos = 11; pos >= 0; pos--) {
                    int[] lastRandChars = i.c;
                    if (lastRandChars[pos] != 63) {
                        lastRandChars[pos]++;
                        break;
                    }
                    lastRandChars[pos] = 0;
                }
            } else {
                // A new millisecond starts from fresh random digits.
                for (int pos = 0; pos < 12; pos++) {
                    i.c[pos] = i.a.nextInt(64);
                }
            }
            for (int pos = 0; pos < 12; pos++) {
                builder.append("-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz".charAt(i.c[pos]));
            }
            d.b.b.n.t.z0.n.b(builder.length() == 20, "");
            pushId = builder.toString();
        }

        d.b.b.n.v.b_2 childKey = d.b.b.n.v.b_2.h(pushId);
        m childPath;
        d.b.b.n.g childRef = new d.b.b.n.g(ref.a, childPath = ref.b.o(childKey));
        d.b.b.n.g.a_2 completionListener = reportCallback;
        d.b.b.n.v.n priority = q.b(childPath, null);
        m writePath = childRef.b;
        Pattern keyPattern = o.a;
        d.b.b.n.v.b_2 lastKey = writePath.E();
        // A last path segment starting with "." is rejected as a write location.
        if (lastKey != null && lastKey.c.startsWith(".")) {
            throw new d.b.b.n.e_2("Invalid write location: " + writePath.toString());
        }

        new r0(childRef.b).e(map);
        Object plainValue = d.b.b.n.t.z0.p.a_2.f(map);
        o.c(plainValue);
        d.b.b.n.v.n newNode = d.b.a.c.a_2.b(plainValue, priority);
        char[] keyChars = d.b.b.n.t.z0.n.a;
        d.b.b.n.t.z0.f_2 completion;
        // reportCallback is set, so the completion normally goes to it rather than to a task.
        if (completionListener == null) {
            k source = new k<>();
            d.b.b.n.t.z0.m taskListener = new d.b.b.n.t.z0.m(source);
            completion = new d.b.b.n.t.z0.f_2<>(source.a, taskListener);
        } else {
            completion = new d.b.b.n.t.z0.f_2<>(null, completionListener);
        }
        childRef.a.o(new d.b.b.n.f_2(childRef, newNode, completion));
        d.b.a.b.n.j task = (d.b.a.b.n.j) completion.a;
    }

    // -------------------------------------

    public void setListener(LoadCallback listener) {
        synchronized (this.lock) {
            this.listener = listener;
            // Replays a result stored while no listener was attached; a null pendingPath means
            // success.
            if(listener != null & this.pendingStore) {
                this.pendingStore = false;
                boolean noError = this.pendingPath == null;
                ((ReportFragment) listener).onReportResult(noError, this.pendingPath);
                this.pendingPath = null;
            }
        }
    }

    /**
     * Negative or out-of-range positions, or no categories, give null.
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
    public Map<String, String> categoryLabels = null;

    /**
     * Labels come from one ';'-separated resource string, matched to categories in order. A count
     * mismatch returns false and leaves any existing labels unchanged.
     */
    public boolean loadCategoryLabels() {
        if(this.categories == null)
            return false;

        String resStr = MainApplication.getAppResources().getString(R.string.report_category_labels);
        String[] resVal = resStr.split(";");

        if(resVal.length != categories.length)
            return false;

        if(categoryLabels == null)
            categoryLabels = new b.e.a_2<>(resVal.length);
        else
            categoryLabels.clear();

        for(int j = 0; j < categories.length; j++)
            this.categoryLabels.put(categories[j], resVal[j]);

        return true;
    }

    // -------------------------------------------------------

    public GeoZone reportZone = null;
}
