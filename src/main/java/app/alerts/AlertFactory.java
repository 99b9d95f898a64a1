package app.alerts;

import android.net.Uri;

import app.core.AppModel;
import app.info.AppUtilities;

import java.io.Serializable;
import java.util.Map;

/**
 * Builds alert parts from raw map data and maps type strings to AlertType values.
 */
public class AlertFactory {
    /* Public/Package Enumerations */
    public enum AlertType {
        ALERT_HIGH,
        ALERT_MED,
        DRILL,
        CLEARED,
        EXPIRED,
        INFORMATION
    }

    /* Public Inner Classes */
    public static class AlertInfo implements Serializable {
        /* Fields */
        public final String id;
        public final String title;
        public final String body;
        public final String url;
        public final String urlHead;

        /**
         * Transient, so the parsed Uri is not serialized and is null after deserialization even
         * when url is set.
         */
        public transient Uri uri;

        /**
         * uri is left null here; create() fills it from url afterwards.
         */
        public AlertInfo(String id, String title, String body, String url, String urlHead) {
            uri = null;
            this.id = id;
            this.title = title;
            this.body = body;
            this.url = url;
            this.urlHead = urlHead;
        }
    }


    public static enum AlertPriority {
        PRIMARY,
        SECONDARY,
        ADVERT
    }

    /* Static Fields */
    public static final String[] FIELD_NAMES_EN = {"title", "body", "url_en", "uhead_en"};
    /**
     * Field-name sets passed as fieldNames to create(); the order must stay title, body, url,
     * urlHead.
     */
    public static final String[] FIELD_NAMES_FR = {"titre_fr", "texte_fr", "url_fr", "uhead_fr"};

    /* Static Methods */
    /**
     * Parse the given map for this object's data.
     *
     * @param id the {@code String} ID of this {@code AlertInfo} object.
     * @param fieldNames a {@code String} array of exactly four values:
     *         {@code title, body, url, urlHead}
     * @param map the {@code Map<String, Object>} containing data to be
     *         extracted into this object.
     * @return the populated {@code AlertInfo}, or {@code null} if the title is
     *         not in the map, or not a {@code String} value.
     */
    public static AlertInfo create(String id, String[] fieldNames, Map<String, Object> map) {
        AppUtilities utilities = AppModel.instance.utilities;
        // A missing title rejects the whole info, while a missing body, url or urlHead does not.
        String title = utilities.getStringFromMap(fieldNames[0], map);
        if (title == null) return null;
        // Body is read straight from the map; an absent or non-String value becomes an empty
        // string, so body is never null.
        Object bodyRaw = map.get(fieldNames[1]);
        String body = bodyRaw instanceof String ? (String) bodyRaw : null;
        if (body == null) body = "";
        String url = utilities.getStringFromMap(fieldNames[2], map);
        String urlHead = utilities.getStringFromMap(fieldNames[3], map);
        AlertInfo info = new AlertInfo(id, title, body, url, urlHead);
        // Only a non-null url is parsed; uri stays null otherwise.
        info.uri = url != null ? Uri.parse(url) : null;
        return info;
    }

    /**
     * Attempt to convert a {@link String} into one of the
     * {@link AlertFactory.AlertType} values.
     * <br>
     * All strings must be {@code lowercase}.<br>
     * Possible strings are:
     * <ul>
     *     <li>highalert</li>
     *     <li>medalert</li>
     *     <li>drill</li>
     *     <li>cleared</li>
     *     <li>expired</li>
     *     <li>info</li>
     * </ul>
     */
    public static AlertType parseType(String typeStr) {
        if (typeStr == null) return null;
        // Matching is case-sensitive, so "HighAlert" yields null, as does a null or unknown
        // string.
        switch(typeStr) {
            case "highalert":
                return AlertType.ALERT_HIGH;

            case "medalert":
                return AlertType.ALERT_MED;

            case "drill":
                return AlertType.DRILL;

            case "cleared":
                return AlertType.CLEARED;

            case "expired":
                return AlertType.EXPIRED;

            case "info":
                return AlertType.INFORMATION;

            default:
                return null;
        }
    }
}
