package app.info;

import android.os.Build;

import androidx.collection.SimpleArrayMap;

import app.core.AppModel;

/**
 * Class to wrap the data and provide localized access and modification operations
 */
public class LocalizedText {
    /* Fields */
    public SimpleArrayMap<String, String> titles;
    public SimpleArrayMap<String, ContentFormat> contentTypes;
    public SimpleArrayMap<String, String> bodies;
    public SimpleArrayMap<String, String> urls;


    /**
     * Values for field enumeration.
     * <br>
     * These must be type {@link ContentFormat#PDF} or {@link ContentFormat#HTML}.
     */
    public enum ContentFormat {
        HTML,
        PDF
    }


    /* Public Constructors */
    public LocalizedText() {
        // titles, bodies and urls are all looked up by the same language key; each map starts with
        // capacity 3.
        titles = new SimpleArrayMap<>(3);
        contentTypes = new SimpleArrayMap<>(3);
        bodies = new SimpleArrayMap<>(3);
        urls = new SimpleArrayMap<>(3);
    }

    /* Public Accessors */
    /**
     * Get the full title based on country code preferences.
     * Priority is as follows:
     *   If title exists for mapped preference, use that.
     *   Else, use "en".
     *   If that doesn't exist, use the first title in the map.
     * @return the preferred full title if available, or {@code null} otherwise.
     * @see #getPreferredText()
     */
    public String getTitle() {
        // sanity check
        if (titles.size() == 0) return null;

        // get a copy using our model country preference as a mapped key.
        // The mapped language may be null; the lookup is then skipped and "en" is tried directly.
        String selectedKey = AppModel.instance.utilities.getMappedLanguage();
        String text = null;
        if (selectedKey != null) text = titles.getOrDefault(selectedKey, null);

        // check english if desired key does not exist
        if (text == null) text = titles.getOrDefault("en", null);

        // fallback to whatever we have
        if (text == null) text = titles.valueAt(0);

        return text;
    }

    // Returns null if there is no body for the given locale
    public final String getLocalized(final String locale) {
        // A url alone is never returned: with no body for this locale the result is null even when
        // a url exists.
        String html = bodies.getOrDefault(locale, null);
        if (html == null) return null;

        // on old devices, return the url instead of the content if there is one.
        String url = urls.getOrDefault(locale, null);
        // Below Lollipop (API 21) the url wins whenever both exist; from 21 on the body is always
        // returned.
        if (url != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return url;

        return html;
    }

    /**
     * Get the preferred, localized content of this object.
     * Priority is as follows:
     *   If text exists for mapped preference, use that.
     *   Else, use "en".
     *   Else use the first one in the bodies map.
     * @return the preferred HTML or url if available, or {@code null} otherwise.
     * @see #getTitle()
     */
    public String getPreferredText() {
        // sanity check
        if (titles.size() == 0) return null; // check titles here incase bodies is missed

        // get a copy using our model country preference as a mapped key.
        String selectedKey = AppModel.instance.utilities.getMappedLanguage();
        String html = null;
        // Every step goes through getLocalized, so on pre-Lollipop devices any step may return a
        // url instead of HTML.
        if (selectedKey != null) html = getLocalized(selectedKey);

        // check english if desired key does not exist
        if (html == null) html = getLocalized("en");

        // fallback to the first key of the bodies map
        if (html == null) html = getLocalized(bodies.keyAt(0));

        return html;
    }
}// end LocalizedText class
