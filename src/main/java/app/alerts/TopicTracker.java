/*
 * Tracks the app's Firebase Cloud Messaging topic subscriptions (a language alert topic, a main
 * topic, an optional second topic and a set of tags) and saves them in shared preferences.
 * subscribe and unsubscribe schedule topic operations and count them in pendingRequests; the first
 * request of a batch pauses AppModel, broadcasts STARTED and clears hasError. The listeners update
 * the matching state under lock as each task completes. When the count returns to zero,
 * decrementPending broadcasts FINISHED and persistState writes pending unsubscribes and subscribed
 * tags. Every name in tags is looked up in tagMap without a null check, so the two must be kept in
 * step.
 */
package app.alerts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import androidx.collection.ArraySet;
import androidx.collection.SimpleArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.AppModel;
import app.core.MainApplication;

import ca.mattawa.info.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.TopicOperation;
import com.google.firebase.messaging.UnsubscribeOperation;

import java.util.Set;

public class TopicTracker {
    /**
     * Parts of the main topic path; a null name means no main topic is set (see hasMainTopic).
     */
    public final TopicPath mainTopic = new TopicPath();
    /**
     * Set to SUBSCRIBED or NOT_SUBSCRIBED by SubscribeListener when a type 1 operation completes.
     */
    public TopicState mainTopicState = TopicState.NOT_SUBSCRIBED;
    // The main topic saved as subscribed, read at start; topicsChanged marks stale stored topics.
    public String subscribedMainTopic = null;
    public boolean topicsChanged = false;
    public boolean mainTopicFixed = true;
    public String pendingAlert = null;

    /**
     * Ordered tag names; this order must match the semicolon-separated labels read by
     * reloadTagLabels.
     */
    public String[] tags = null;
    /**
     * Tag name to TopicTag; keys are expected to cover every entry of tags.
     */
    public SimpleArrayMap<String, TopicTag> tagMap = null;
    public String[] tagsCache = null;

    /**
     * Read by shouldShowAds only when the allows_adblock resource is true.
     */
    public boolean adblockBlocked = true;
    public boolean tagsLoaded = false;

    /**
     * Guards pendingRequests reads in isPending, main topic reads, tagMap lookups and the whole
     * body of both completion listeners.
     */
    public final Object lock = new Object();
    /**
     * Number of scheduled topic operations whose tasks have not completed yet.
     */
    public int pendingRequests = 0;
    /**
     * Cleared when a batch starts and set by any failed operation in that batch.
     */
    public boolean hasError = false;

    public final Object stateLock = new Object();
    public SimpleArrayMap<String, String> tagLabels = null;

    // Maps a language code to the name of its alert topic.
    public static String getAlertTopic(String lang) {
        // A null lang throws NullPointerException, because a switch on a String dereferences it.
        switch (lang) {
            case "en":
                return "alert";
            case "fr": return "alert_fr";
            case "zh": return "alert_zh";
            case "es": return "alert_es";
            default:
                // Codes other than the four above go through lookupLanguageKey. With no mapping the
                // English topic "alert" is used. If lookupLanguageKey returns "x", the topic is
                // "alert_x".
                String innerTopic = AppModel.instance.lookupLanguageKey(lang);
                if (innerTopic == null) innerTopic = "alert";
                else innerTopic = "alert_" + innerTopic;
                return innerTopic;
        }
    }

    public TopicState secondTopicState = TopicState.NOT_SUBSCRIBED;
    /**
     * May be null; a type 2 subscribe must not complete before this is set, since persistTopic
     * reads its name.
     */
    public TopicPath secondTopic = null;
    public TopicState languageTopicState = TopicState.NOT_SUBSCRIBED;
    /**
     * Language code passed to getAlertTopic when a type 0 subscribe succeeds.
     */
    public String language;
    /**
     * Topics still awaiting unsubscription; each successful unsubscribe removes its topic, so this
     * must be non-null by then.
     */
    public Set<String> pendingUnsubscribeTopics;

    // -----------------------------------------------------------------------------------------

    public final boolean getBoolRes(int resID) {
        return MainApplication.getAppResources().getBoolean(resID);
    }

    /**
     * True only when both the supports_ads and allows_adblock resources are true.
     */
    public boolean isAdsSupported() {
        if(!getBoolRes(R.bool.supports_ads))
            return false;
        else return getBoolRes(R.bool.allows_adblock);
    }

    /**
     * Without ad support, ads are never shown. With adblock allowed, the result is the negation of
     * adblockBlocked. Otherwise ads are always shown.
     */
    public final boolean shouldShowAds() {
        if(!getBoolRes(R.bool.supports_ads))
            return false;
        else if(getBoolRes(R.bool.allows_adblock))
            return !adblockBlocked;
        else return true;
    }

    public boolean isPending() {
        synchronized (lock) {
            return pendingRequests > 0;
        }
    }

    public boolean hasTags() {
        return getTagCount() > 0;
    }

    public int getTagCount() {
        // A null tags array counts as zero tags, so hasTags is false before tags load.
        if (tags == null) return 0;
        else return tags.length;
    }

    // ------------------------------------------------------------------------------------------

    public static class TopicTag {
        /**
         * Filled from the topic_taglabels resource by reloadTagLabels.
         */
        public String label;
        /**
         * Tags with active false are saved as rejected by saveRejectedTags.
         */
        public boolean active = true;
        public boolean selected = false;
        public TopicState state = TopicState.NOT_SUBSCRIBED;
        /**
         * Parsed from a hex string without the leading '#', for example "FF0000" becomes
         * "#FF0000"; Color.parseColor throws IllegalArgumentException on a malformed value.
         */
        public final int color;

        public TopicTag(String colorHex) {
            color = Color.parseColor("#" + colorHex);
        }
    }

    public enum TopicState { NOT_SUBSCRIBED, SUBSCRIBED, SUBSCRIBING }

    public static class TopicPath {
        public String name = null;
        public String group = null;
        public int count = 0;

        /**
         * Builds the path for the topic, or null if no name is set. For name "north": a null or
         * empty group gives "Clients/north", "##Test" gives "zzTests/north", and group "east"
         * gives "ClientGroups/east/north".
         */
        public String buildPath() {
            if(this.name == null) return null;
            if(this.group == null || this.group.isEmpty())
                return "Clients/" + this.name;
            else if(this.group.equals("##Test"))
                return "zzTests/" + this.name;
            else return "ClientGroups/" + this.group + "/" + this.name;
        }
    }

    // -----------------------------------------------------------------------------------------------

    public final void saveRejectedTags() {
        // Stores the names of inactive tags under this key. With no tags the key is removed; when
        // every tag is active an empty set is stored instead.
        String key = "TopicRejectedTags";
        Set<String> rejectedSet = null;
        if(tags != null) {
            rejectedSet = new ArraySet<>(tags.length);

            for(int j = 0; j < tags.length; j++) {
                TopicTag tag = tagMap.get(tags[j]);
                if(!tag.active)
                    rejectedSet.add(tags[j]);
            }
            Log.i("TopicTracker2", "RejectedSet: " + rejectedSet.toString());
        }

        SharedPreferences.Editor editor = MainApplication.getPreferences().edit();
        if(rejectedSet == null) editor.remove(key);
        else editor.putStringSet(key, rejectedSet);
        editor.apply();
    }

    public final void subscribe(int topicType, String topicName) {
        // The post-increment yields the old count, so only the first request of a batch pauses
        // AppModel, broadcasts STARTED and resets hasError.
        int oldPending = pendingRequests++;
        if(oldPending == 0) {
            AppModel.instance.setPaused(true);
            broadcast(TopicMessageType.STARTED, null);
            hasError = false;
        }
        Task<Void> task = FirebaseMessaging.getInstance().topicsSubscriber.scheduleTopicOperation(new TopicOperation(topicName));
        // The topic type is narrowed to a byte. SubscribeListener accepts only 0 to 3 and throws
        // IllegalStateException on any other value.
        task.addOnCompleteListener(new SubscribeListener((byte)topicType, topicName));
        Log.i("TopicTracker2", "### Subscribing to " + topicName);
    }

    public final void unsubscribe(String topicName) {
        // Same batch start logic as subscribe; the counter is shared, so mixed subscribes and
        // unsubscribes form one batch.
        int oldPending = pendingRequests++;
        if(oldPending == 0) {
            AppModel.instance.setPaused(true);
            broadcast(TopicMessageType.STARTED, null);
            hasError = false;
        }
        Task<Void> task = FirebaseMessaging.getInstance().topicsSubscriber.scheduleTopicOperation(new UnsubscribeOperation(topicName));
        task.addOnCompleteListener(new UnsubscribeListener(topicName));
        Log.i("TopicTracker2", "### Unsubscribing from " + topicName);
    }

    /**
     * Saves only the topic name, not its group, under the main or second key; the second form
     * requires tracker.secondTopic to be non-null.
     */
    public static void persistTopic(TopicTracker tracker, boolean secondTopic) {
        String saveValue;
        String saveKey;

        SharedPreferences.Editor editor = MainApplication.getPreferences().edit();

        if(secondTopic) {
            saveValue = tracker.secondTopic.name;
            saveKey = "SubscribedSecondTopic";
        }
        else {
            saveValue = tracker.mainTopic.name;
            saveKey = "SubscribedMainTopic";
        }

        editor.putString(saveKey, saveValue);
        editor.apply();
    }

    /**
     * Locked form of hasMainTopic for callers on other threads.
     */
    public boolean isMainTopicSet() {
        synchronized (lock) {
            return this.hasMainTopic();
        }
    }

    public final boolean hasMainTopic() {
        return this.mainTopic.name != null;
    }

    public String getMainTopic() {
        synchronized (lock) {
            return mainTopic.buildPath();
        }
    }

    /**
     * Compares only the name, not the group. Both null gives false, exactly one null gives true,
     * and "north" against "north" gives false.
     */
    public boolean isMainTopicChanged(String newTopic) {
        synchronized (lock) {
            if(newTopic == null && this.mainTopic.name == null)
                return false;
            else if(newTopic == null || this.mainTopic.name == null) return true;
            else return !mainTopic.name.equals(newTopic);
        }
    }

    // -----------------------

    public final void broadcast(TopicMessageType type, String topicName) {
        // Sends a local broadcast with action "TopicSubscription". The label is null for STARTED
        // and FINISHED and is the topic name for the failure types.
        LocalBroadcastManager lbm = MainApplication.instance.localBroadcastManager;
        Intent intent = new Intent("TopicSubscription");
        intent.putExtra("TopicMessageType", type);
        intent.putExtra("TopicMessageLabel", topicName);
        lbm.sendBroadcast(intent);
    }

    /**
     * Splits the label resource on ';' and assigns labels in tags order; "A;B;C" for three tags
     * gives labels A, B and C. Returns false without tags and throws if the counts differ.
     * String.split drops trailing empty pieces, so "A;B;" counts as two.
     */
    public boolean reloadTagLabels() {
        if(!this.hasTags()) return false;

        String resStr = MainApplication.getAppResources().getString(R.string.topic_taglabels);
        Log.i("TopicTracker2", "TAG LABELS A1: " + resStr);
        String[] resVal = resStr.split(";");

        if(resVal.length != this.getTagCount())
            throw new IllegalStateException("reloadTagLabels mismatch");
        Log.i("TopicTracker2", "TAG LABELS A2");

        for(int j = 0; j < tags.length; j++) {
            TopicTag tag = tagMap.get(tags[j]);
            tag.label = resVal[j];
        }

        return true;
    }

    public TopicTag getTag(String tagName) {
        // A null or empty name returns null without taking the lock.
        if(tagName == null || tagName.isEmpty())
            return null;
        else {
            synchronized (lock) {
                if(tagMap == null) return null;
                else return tagMap.getOrDefault(tagName, null);
            }
        }
    }

    // ----------------------

    public static void persistState(TopicTracker tracker) {
        // Writes pending unsubscribes, removing the key when the set is null or empty. It then
        // writes the names of tags in SUBSCRIBED state; with no tags, that key is removed.
        SharedPreferences.Editor editor = MainApplication.getPreferences().edit();

        Set<String> pending = tracker.pendingUnsubscribeTopics;
        if(pending == null || pending.isEmpty())
            editor.remove("PendingUnsubscribeTopics");
        else editor.putStringSet("PendingUnsubscribeTopics",
                tracker.pendingUnsubscribeTopics);
        editor.apply();

        SharedPreferences.Editor editor2 = MainApplication.getPreferences().edit();
        String key = "SubscribedTags";
        Set<String> subscribedTags = null;

        if(tracker.tags != null) {
            subscribedTags = new ArraySet<>(tracker.tags.length);
            for(int j = 0; j < tracker.tags.length; j++) {
                TopicTag tag = tracker.tagMap.get(tracker.tags[j]);
                if(tag.state == TopicState.SUBSCRIBED) {
                    subscribedTags.add(tracker.tags[j]);
                }
            }
        }

        if(subscribedTags == null) editor2.remove(key);
        else editor2.putStringSet(key, subscribedTags);
        editor2.apply();
    }

    public static void decrementPending(TopicTracker tracker) {
        // The pre-decrement reaches zero only on the last completion of a batch.
        // AppModel.setPaused then receives the negation of hasError: true after an error-free
        // batch, false after any failure.
        if(--tracker.pendingRequests == 0) {
            AppModel.instance.setPaused(!tracker.hasError);
            tracker.broadcast(TopicMessageType.FINISHED, null);
        }
    }

    // ------------------------

    public enum TopicMessageType { STARTED, FINISHED, SUBSCRIBE_FAILED, UNSUBSCRIBE_FAILED }

    // ----------------------------------------------------

    // Topic types: 0 = language, 1 = main, 2 = second, 3 = tag
    public class SubscribeListener implements OnCompleteListener<Void> {
        public final byte type;
        public final String topic;

        public SubscribeListener(byte topicType, String topicName) {
            this.type = topicType;
            this.topic = topicName;
        }

        /**
         * Applies success per topic type. Type 0 saves the alert topic for the tracker's current
         * language, computed at completion time. Types 1 and 2 persist the topic name. Type 3
         * marks the tag, which must exist in tagMap.
         */
        public void onSubscribed() {
            TopicState newState = TopicState.SUBSCRIBED;
            TopicTracker tracker = TopicTracker.this;

            switch(this.type) {
                case 0:
                    tracker.languageTopicState = newState;
                    SharedPreferences.Editor editor = MainApplication.getPreferences().edit();
                    editor.putString("OldSubscribedLanguageTopic", getAlertTopic(tracker.language));
                    editor.apply();
                    break;
                case 1:
                    tracker.mainTopicState = newState;
                    persistTopic(tracker, false);
                    break;
                case 2:
                    tracker.secondTopicState = newState;
                    persistTopic(tracker, true);
                    break;
                case 3:
                    TopicTag tag = tracker.tagMap.get(this.topic);
                    tag.state = newState;
                    break;
                default:
                    throw new IllegalStateException("TopicSubscribed: invalid topic type!");
            }
        }

        /**
         * Resets the state of the matching topic to NOT_SUBSCRIBED without persisting anything,
         * then flags the batch error and broadcasts SUBSCRIBE_FAILED with the topic.
         */
        public void onSubscribeFailed() {
            TopicTracker tracker = TopicTracker.this;
            TopicState newState = TopicState.NOT_SUBSCRIBED;

            switch(this.type) {
                case 0: tracker.languageTopicState = newState; break;
                case 1: tracker.mainTopicState = newState; break;
                case 2: tracker.secondTopicState = newState; break;
                case 3:
                    TopicTag tag = tracker.tagMap.get(this.topic);
                    tag.state = newState;
                    break;
                default:
                    throw new IllegalStateException("TopicSubscribed: invalid topic type!");
            }

            tracker.hasError = true;
            tracker.broadcast(TopicMessageType.SUBSCRIBE_FAILED, this.topic);
        }

        @Override
        public void onComplete(Task<Void> task) {
            // The state update comes before the decrement, so when the count reaches zero
            // persistState saves the final state of the batch.
            synchronized (lock) {
                boolean succeeded = task.isSuccessful();
                Log.i("TopicTracker2", "##** Topic Subscribe for "
                        + this.topic + (succeeded ? " SUCCEEDED!" : " FAILED!"));

                if(succeeded) this.onSubscribed();
                else this.onSubscribeFailed();
                decrementPending(TopicTracker.this);
                if(TopicTracker.this.pendingRequests == 0)
                    persistState(TopicTracker.this);
            }
        }
    }

    public class UnsubscribeListener implements OnCompleteListener<Void> {
        public final String topic;

        public UnsubscribeListener(String topicName) {
            this.topic = topicName;
        }

        @Override
        public void onComplete(Task<Void> task) {
            // A failed unsubscribe leaves its topic in pendingUnsubscribeTopics, so it stays in
            // the saved set, and flags the batch error.
            synchronized (lock) {
                boolean succeeded = task.isSuccessful();
                Log.i("TopicTracker2","##** Topic Unubscribe for " + this.topic + (succeeded ? " SUCEEDED!" : " FAILED!"));
                if(succeeded)
                    TopicTracker.this.pendingUnsubscribeTopics.remove(this.topic);
                else {
                    TopicTracker.this.hasError = true;
                    TopicTracker.this.broadcast(TopicMessageType.UNSUBSCRIBE_FAILED, this.topic);
                }

                TopicTracker.decrementPending(TopicTracker.this);
                if(TopicTracker.this.pendingRequests == 0)
                    persistState(TopicTracker.this);
            }
        }
    }
}
