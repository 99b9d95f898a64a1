/*
 * Holds one fetched alert: its start and end times, a category, a tag, per-language infos and a
 * priority worked out once in the constructor. Priority is ADVERT for category "adv", PRIMARY for
 * another non-empty category with isMain set, and SECONDARY otherwise. getInfoIndex picks the info
 * whose id matches the app's mapped language, or else the first. AlertTimeComparator orders alerts
 * by startTime ascending, and AlertFetcher uses it to find the newest startTime.
 */
package app.alerts;

import app.core.AppModel;
import app.info.AppUtilities;

import java.io.Serializable;
import java.util.Comparator;

public class Alert implements Serializable {
    public final long startTime;
    public final long endTime;
    public final String category;
    public final String tag;
    public final AlertFactory.AlertPriority priority;
    public AlertFactory.AlertInfo[] infos;
    public AlertFactory.AlertType type;


    public Alert(AlertFactory.AlertInfo[] infos, AlertFactory.AlertType type, String category,
                  boolean isMain, String tag, long start, long end) {
        // An empty array is rejected here so that getInfoIndex always has an index 0 to fall back
        // on.
        if (infos.length == 0) throw new IllegalArgumentException("At least one info must be non-null!");
        this.infos = infos;
        this.tag = tag;
        this.type = type;
        this.startTime = start;
        this.endTime = end;
        // Examples: category "adv" gives ADVERT whatever isMain is. "news" with isMain true gives
        // PRIMARY. null or "" gives SECONDARY.
        this.priority = category != null && category.equals("adv")
                ? AlertFactory.AlertPriority.ADVERT
                : category != null && !category.isEmpty() && isMain
                    ? AlertFactory.AlertPriority.PRIMARY
                    : AlertFactory.AlertPriority.SECONDARY;

        // An empty category is stored as null, so callers only need to check for null.
        if (category == null) this.category = null;
        else this.category = category.isEmpty() ? null : category;
    }

    /* Accessors */
    public int getInfoIndex() {
        AppUtilities cache = AppModel.instance.utilities;
        String mappedKey = cache.getMappedLanguage();
        int index = -1;

        // first attempt to find a localized existing value in the array
        if (mappedKey != null) {
            for (int i = 0; i < infos.length; i++) {
                // The first info whose id equals the mapped language wins; later duplicates are
                // ignored.
                if (mappedKey.equals(infos[i].id)) {
                    index = i;
                    break;
                }
            }
        }

        // fall back to an actually existing value
        if (index >= 0) return index;
        if (infos != null && infos.length > 0) return 0;
        // Reached only if infos has been set to an empty array after construction, since the field
        // is public and not final.
        throw new IllegalStateException("AlertNotification must have at least one non-null CoreInfo!");
    }

    /* Inner Classes */
    public static class AlertTimeComparator implements Comparator<Alert> {

        /**
         * Equal start times compare as 0, so the sort keeps their existing order.
         */
        @Override
        public int compare(Alert a, Alert b) {
            // we want LEAST TO GREATEST order here
            return Long.compare(a.startTime, b.startTime);
        }
    }
}
