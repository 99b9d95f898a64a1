/*
 * Holds six categories of localized links filled from a Firebase Realtime Database snapshot.
 * LinksListener parses each category outside the lock, then swaps all six arrays together under
 * lock and broadcasts "LinksUpdated". getNews and getInfo read under the same lock and throw
 * IllegalArgumentException for a bad index or a missing category. A snapshot that is not a map
 * clears every category.
 */
package app.info;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.AppModel;
import app.core.MainApplication;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

//handles the adresses for all of the WebViews.
public class WebViewData {

    /**
     * An inner class, so it writes the outer instance's arrays and lock directly.
     */
    public class LinksListener implements ValueEventListener {

        /**
         * Last skip reason set by parseLinks. It is kept across entries and calls.
         */
        public String errorMessage = null;

        public LinksListener()
        {

        }

        /**
         * A cancelled read is only logged, and the current arrays stay as they are.
         */
        @Override
        public void onCancelled(DatabaseError event)
        {
            Log.i("WebViewData", event.getMessage());
        }

        @Override
        public void onDataChange(DataSnapshot data)
        {
            Object webData = data.getValue();
            // A null or non-map root clears every category. The broadcast still goes out so
            // receivers learn of the change.
            if (!(webData instanceof Map)) {
                if (webData == null) {
                    Log.i("WebViewData", "Links listen data is empty!");
                }
                else {
                    Log.i("WebViewData", "Links listen data: " + webData.getClass().getName());
                }

                synchronized (lock) {
                    news = null;
                    info = null;
                    calendar = null;
                    garbage = null;
                    funding = null;
                    recreation = null;
                }

                LocalBroadcastManager manager = MainApplication.instance.localBroadcastManager;
                Intent intent = new Intent("LinksUpdated");
                manager.sendBroadcast(intent);

                return;
            }

            final Map<String, Object> linkData = (Map<String, Object>) webData;

            // Parsing happens outside lock. Each key fills one category; for example "cal" fills
            // calendar and "recr" fills recreation. A missing key gives null for that category.
            LocalizedText[] newNews = parseLinks("news", linkData);
            LocalizedText[] newInfo = parseLinks("info", linkData);
            LocalizedText[] newCalendar = parseLinks("cal", linkData);
            LocalizedText[] newGarbage = parseLinks("garb", linkData);
            LocalizedText[] newFunding = parseLinks("fund", linkData);
            LocalizedText[] newRecreation = parseLinks("recr", linkData);

            // All six are replaced in one block, so a reader never sees arrays from two different
            // snapshots.
            synchronized (lock) {
                news = newNews;
                info = newInfo;
                calendar = newCalendar;
                garbage = newGarbage;
                funding = newFunding;
                recreation = newRecreation;
            }

            LocalBroadcastManager manager = MainApplication.instance.localBroadcastManager;
            Intent intent = new Intent("LinksUpdated");
            manager.sendBroadcast(intent);
         }

        /**
         * Returns null for a missing key, a non-list value or a list with no usable entries, and
         * never returns an empty array. An entry is a map keyed "link_<key>" and "title_<key>" for
         * each key in AppModel.instance.languageKeys. A missing or non-string title becomes "",
         * while a key without a string link is skipped.
         */
        public final LocalizedText[] parseLinks(String category, Map<String, Object> linkData) {
            Object newDataObj = linkData.get(category);
            if (newDataObj == null) {
                return null;
            }
            if (!(newDataObj instanceof List)) {
                Log.i("WebViewData", "Links data subtype for " + category + ": " + newDataObj.getClass().getName());
                return null;
            }
            List<Object> newData = (List<Object>) newDataObj;
            LocalizedText[] newEntries = new LocalizedText[newData.size()];
            LocalizedText localizedItem;
            LocalizedText.ContentFormat type;
            int count = 0;
            for (Object newRaw : newData) {
                localizedItem = null;
                // A null entry or an entry that is not a map is skipped and logged.
                if (newRaw == null) {
                    errorMessage = "News entry was null!";
                }
                else if (newRaw instanceof Map) {
                    Map<String, Object> news = (Map<String, Object>) newRaw;
                    // An empty map gives no item. It is logged only if an earlier message is still
                    // set.
                    if (news.size() == 0) {
                        localizedItem = null;
                    }
                    else {
                        localizedItem = new LocalizedText();
                        String link;
                        String[] urlInfo;
                        Object dataEntry;
                        String title;
                        for (String key : AppModel.instance.languageKeys) {
                            link = null;
                            urlInfo = null;

                            dataEntry = news.get(("link_" + key));
                            if (dataEntry instanceof String) {
                                urlInfo = new String[] { "", (String) dataEntry };
                                dataEntry = news.get("title_" + key);
                                if (dataEntry instanceof String) {
                                    urlInfo[0] = (String) dataEntry;
                                }
                            }

                            if (urlInfo != null) {
                                title = urlInfo[0];
                                link = urlInfo[1];
                                if (Uri.parse(link) != null) {
                                    //-------
                                    //URL IS AVAILABLE
                                    //-------
                                    type = LocalizedText.ContentFormat.HTML;
                                    String pdfLink = null;

                                    // The extension is the text after the last '.', compared
                                    // ignoring case. A link ending in "report.Pdf" is PDF, while a
                                    // link whose only dot is in the host gives text such as
                                    // "org/page" and stays HTML.
                                    int extStart = link.lastIndexOf(".");
                                    if (extStart >= 0) {
                                        if (link.substring(extStart + 1).equalsIgnoreCase("PDF")) {
                                            type = LocalizedText.ContentFormat.PDF;
                                            // A PDF keeps the raw link in bodies, and urls gets a
                                            // Google Docs viewer address: the link is URL-encoded
                                            // into its query and "&embedded=true" is appended.
                                            // HTML items store null in urls.
                                            try {
                                                pdfLink = "https://docs.google.com/viewer?url=" + URLEncoder.encode(link, "UTF-8");
                                            } catch (UnsupportedEncodingException e) {
                                                throw new RuntimeException(e.getCause());
                                            }
                                            pdfLink += "&embedded=true";
                                        }
                                    }

                                    localizedItem.titles.put(key, title);
                                    localizedItem.contentTypes.put(key, type);
                                    localizedItem.bodies.put(key, link);
                                    localizedItem.urls.put(key, pdfLink);
                                }
                            }
                        }

                        // No language had a string link, so the entry is dropped.
                        if (localizedItem.bodies.size() == 0) {
                            localizedItem = null;
                        }
                        else {
                            // the background entry is read but not used
                            Object entry = news.get("rg");
                            if (entry instanceof String) {
                                link = (String) entry;
                                link.length();
                            }
                        }
                    }
                }
                else {
                    errorMessage = "Data for news was missing, or an invalid type.";
                }

                // A skipped entry logs the current errorMessage if one is set, and leaves no gap
                // in newEntries.
                if (localizedItem == null) {
                    if (errorMessage != null) {
                        Log.i("WebViewData", errorMessage);
                    }
                    continue;
                }

                newEntries[count++] = localizedItem;
            }

            // Shrinks the array to the kept count, so a list of 5 with 2 skipped becomes an array
            // of 3. If every entry is skipped, null is returned.
            if (count < newEntries.length) {
                LocalizedText[] trimmed = new LocalizedText[count];
                System.arraycopy(newEntries, 0, trimmed, 0, count);
                newEntries = trimmed;
            }

            if (newEntries.length == 0) {
                return null;
            }
            return newEntries;
        }
    }

    /**
     * All categories start null, so getNews and getInfo throw until a snapshot with entries
     * arrives.
     */
    public WebViewData()
    {
        lock = new Object();
        news = null;
        info = null;
        calendar = null;
        garbage = null;
        funding = null;
        recreation = null;
        dataClient = null;
        linksListener = null;
        loaded = false;
    }

    /**
     * The checks run in order: negative index, missing category, then range. Reading under lock
     * keeps the length check and the element access on the same array while the listener may swap
     * it.
     */
    public LocalizedText getNews(int newsNum) {
        if (newsNum < 0) {
            throw new IllegalArgumentException("News Index is invalid");
        }
        synchronized (lock) {
            if (news == null) {
                throw new IllegalArgumentException("WebViewData has no news items!");
            }
            if (newsNum >= news.length) {
                throw new IllegalArgumentException("news index is out of bounds!");
            }
            return news[newsNum];
        }
    }

    /**
     * Same rules as getNews, applied to the info category.
     */
    public LocalizedText getInfo(int infoNum) {
        if (infoNum < 0) {
            throw new IllegalArgumentException("Info Index is invalid");
        }
        synchronized (lock) {
            if (info == null) {
                throw new IllegalArgumentException("WebViewData has no info items!");
            }
            if (infoNum >= info.length) {
                throw new IllegalArgumentException("info index is out of bounds!");
            }
            return info[infoNum];
        }
    }

    /**
     * Guards the six arrays. Each array is null or non-empty, since parseLinks never returns an
     * empty array.
     */
    public final Object lock;
    public LocalizedText[] news;
    public LocalizedText[] info;
    public LocalizedText[] calendar;
    public LocalizedText[] garbage;
    public LocalizedText[] funding;
    public LocalizedText[] recreation;

    public DatabaseReference dataClient;
    public LinksListener linksListener;
    public boolean loaded;
}
