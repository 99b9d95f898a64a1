package app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import ca.alrono.alrono.pacemaker.PaceMaker;
import ca.mattawa.info.R;

import app.alerts.Alert;
import app.alerts.AlertFactory;
import app.alerts.ParseResult;
import app.alerts.ui2.AspectButton;
import app.alerts.ui2.PanelButtonData;
import app.alerts.ui2.PanelType;
import app.schedule.IntervalConfig;

import java.util.ArrayList;
import java.util.Map;

/**
 * The app's static helpers: alert parsing, home button rows, the confirm dialog, panel button
 * data, the PaceMaker schedule and the toolbar title view.
 */
public class AppHelpers {

    /**
     * One alert from one database entry: infos from the "en" and "fr" field sets (at least one
     * title), type from "alert_state", start from "unix_timestamp" and end from "end_timestamp"
     * (seconds), and "category" (may be missing). The key is the alert's tag.
     */
    public static ParseResult parseAlert(String key, Map<String, Object> map, boolean primary) {
        ArrayList<AlertFactory.AlertInfo> infos = new ArrayList<>(2);
        AlertFactory.AlertInfo info = AlertFactory.create("en", AlertFactory.FIELD_NAMES_EN, map);
        if (info != null) infos.add(info);
        info = AlertFactory.create("fr", AlertFactory.FIELD_NAMES_FR, map);
        if (info != null) infos.add(info);
        if (infos.isEmpty()) return new ParseResult("Alert " + key + " has no title");

        Object state = map.get("alert_state");
        AlertFactory.AlertType type = AlertFactory.parseType(state instanceof String ? (String) state : null);
        if (type == null) return new ParseResult("Alert " + key + " has a bad alert_state: " + state);

        Object start = map.get("unix_timestamp");
        Object end = map.get("end_timestamp");
        if (!(start instanceof Number) || !(end instanceof Number))
            return new ParseResult("Alert " + key + " has a missing or bad timestamp");

        Object category = map.get("category");
        // A missing or empty category gives an untagged SECONDARY alert.
        if (category != null && !(category instanceof String))
            return new ParseResult("Alert " + key + " has a bad category: " + category);

        return new ParseResult(new Alert(infos.toArray(new AlertFactory.AlertInfo[0]), type,
                (String) category, primary, key, ((Number) start).longValue(), ((Number) end).longValue()));
    }

    /**
     * Rows for n buttons: 2 to 3 one row, 4 to 8 two rows, more three; 0 for a single button and
     * -1 for none.
     */
    public static int rowsForButtons(int n) {
        if (n < 1) return -1;
        if (n == 1) return 0;
        if (n <= 3) return 1;
        return n <= 8 ? 2 : 3;
    }

    /**
     * Puts count buttons from start into the horizontal row with equal weight and marginDp on
     * every side. pad leaves one button's width empty so a short row does not stretch them.
     */
    public static void fillButtonRow(Context context, LinearLayout row, AspectButton[] buttons, int start,
            int count, float marginDp, boolean pad) {
        int margin = (int) (marginDp * context.getResources().getDisplayMetrics().density);
        if (pad) {
            row.setWeightSum(count + 1);
            row.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        for (int i = start; i < start + count; i++) {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(margin, margin, margin, margin);
            row.addView(buttons[i], params);
        }
    }

    /** The yes/no confirm dialog; both buttons call listener. */
    public static AlertDialog confirmDialog(Context context, String title, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(android.R.string.yes, listener)
                .setNegativeButton(android.R.string.no, listener)
                .create();
    }

    public static PanelButtonData panelButton(PanelType panel) {
        switch (panel) {
            case INFO:
                return panelButtonData(R.string.INFO_word, R.drawable.info_btn, android.R.color.holo_blue_light, panel, 0);
            case ALERT_HIST:
                return panelButtonData(R.string.HISTORY_word, R.drawable.history_btn, android.R.color.holo_orange_light, panel, 0);
            case CALL:
                return panelButtonData(R.string.CALL_word, R.drawable.call_btn, android.R.color.holo_green_light, panel, 0);
            case REPORT:
                return panelButtonData(R.string.REPORT_word, R.drawable.report_btn, android.R.color.holo_red_light, panel, 0);
            case RECREATION:
                return panelButtonData(R.string.RECREATION_word, R.drawable.recreation_btn, android.R.color.holo_purple, panel, 0);
            case CALENDAR:
                return panelButtonData(R.string.CALENDAR_word, R.drawable.calendar_btn, android.R.color.holo_blue_bright, panel, 0);
            case WEBNEWS:
                return panelButtonData(R.string.NEWS_word, R.drawable.news_btn, android.R.color.holo_green_dark, panel, 0);
            default:
                throw new IllegalArgumentException("No button for panel " + panel);
        }
    }

    public static PanelButtonData panelButtonData(int label, int icon, int color, PanelType panel, int index) {
        return new PanelButtonData(label, icon, color, panel, index);
    }

    /**
     * Schedules PaceMaker every intervalDays days; config.wakeUp wakes the device for it.
     */
    public static void schedulePaceMaker(Context context, IntervalConfig config) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent beat = PendingIntent.getBroadcast(context, 0, new Intent(context, PaceMaker.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long interval = (long) (config.intervalDays * AlarmManager.INTERVAL_DAY);
        alarms.setInexactRepeating(
                config.wakeUp ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + interval, interval, beat);
    }

    /** The toolbar child that shows its title, or null when it has none. */
    public static TextView toolbarTitleView(Toolbar toolbar) {
        CharSequence title = toolbar.getTitle();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && TextUtils.equals(((TextView) child).getText(), title))
                return (TextView) child;
        }
        return null;
    }
}
