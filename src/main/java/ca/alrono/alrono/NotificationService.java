/*
 * Handles each incoming push message. It fills in the message's notification and data parts from
 * the raw extras when they are not already cached, and drops messages that lack either part. It
 * then posts an alert notification whose tap opens NotificationScreen with any URL extras
 * attached. Last, it sends a local "NSMsg" broadcast through the application's shared
 * LocalBroadcastManager. The static createNotificationChannel must run before posting on API 26
 * and later, since the builder targets that channel ID. urlKeys is static state read on every
 * message.
 */
package ca.alrono.alrono;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.MainApplication;
import app.alerts.AlertFactory;

import ca.mattawa.info.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.NotificationParams;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class NotificationService extends FirebaseMessagingService {

    /**
     * Read only when "urlx" is empty or absent. Each non-empty value is copied into the
     * notification extras and the tap intent under its own key.
     */
    public static String[] urlKeys = new String[]{
        "url_en", "url_fr", "url_es", "url_zh"
    };
    @Override
    public void onNewToken(String token) {
        Log.d("NotificationService", "Got new token");
        refreshToken();
    }

    public final void refreshToken() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("NotificationService", "onMessageReceived");
        //Notification
        RemoteMessage.Notification notification = remoteMessage.notification;
        // A notification part is built from the raw extras only when none is cached yet and
        // NotificationParams.isNotification accepts them. Otherwise it stays null, and the
        // message is rejected below.
        if (notification == null && NotificationParams.isNotification(remoteMessage.bundle))
        {
            remoteMessage.notification = new RemoteMessage.Notification(
                new NotificationParams(remoteMessage.bundle),
                null
            );
        }
        notification = remoteMessage.notification;

        //Data: string extras that are not reserved by the messaging service
        if (remoteMessage.data == null) {
            Bundle extras = remoteMessage.bundle;
            ArrayMap<String, String> dataMap = new ArrayMap<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    String stringValue = (String) value;
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        dataMap.put(key, stringValue);
                    }
                }
            }
            remoteMessage.data = dataMap;
        }
        Map<String, String> data = remoteMessage.data;

        // The ID is used only in log lines and may be null, in which case "null" is logged.
        String messageId = remoteMessage.bundle.getString("google.message_id");
        if (messageId == null)
            messageId = remoteMessage.bundle.getString("message_id");

        // Both parts are required: the title and body come from the notification and everything
        // else from data.
        if (notification == null || data == null){
            Log.w("NotificationService", "Malformed message receieved: " + messageId);
            return;
        }

        String title = notification.title;
        String message = notification.body;

        String alertState = data.get("alert_state");
        AlertFactory.parseType(alertState);

        // Seconds since the epoch, defaulting to now. "12345" parses to 12345. "abc" keeps the
        // default and logs a warning. "-5" parses, is logged and is then reset to now.
        long timestamp = System.currentTimeMillis() / 1000L;
        String timestampText = data.get("unix_timestamp");
        if (timestampText == null){
            Log.w("NotificationService", "Timestamp in message is missing: " + messageId);
        } else {
            try {
                timestamp = Long.parseLong(timestampText);
            }
            catch (NumberFormatException ex) {
                Log.w("NotificationService", "Timestamp in message is invalid: " + messageId);
            }
            if (timestamp < 0) {
                Log.w("NotificationService", "Timestamp in message is invalid: " + messageId);
                timestamp = System.currentTimeMillis() / 1000L;
            }
        }

        Log.i("NotificationService", "Message Key: " + data.get("msg_key"));

        Bundle pendingData = new Bundle();

        // A non-empty "urlx" takes precedence, and the per-language keys are then ignored.
        // Example: with urlx empty, url_en="a" and url_fr="", only url_en is copied and count is
        // 1. If no key has a value, pendingData becomes null and no URL extras are added anywhere.
        String legacyUrl = data.get("urlx");
        if (legacyUrl != null && ! legacyUrl.isEmpty()){
            pendingData.putString("urlx", legacyUrl);
        }
        else{
            String[] urls = new String[urlKeys.length];
            for(int k = 0; k < urls.length; k++){
                urls[k] = data.get(urlKeys[k]);
            }

            int count = 0;
            for(int k = 0; k < urls.length; k++){
                if (urls[k] != null && ! urls[k].isEmpty()){
                    pendingData.putString(urlKeys[k], urls[k]);
                    count++;
                }
                urls[k] = data.get(urlKeys[k]);
            }
            if (count == 0)
                pendingData = null;
        }

        //Send Notification
        Log.i("NotificationService", "POSTING NOTIFICATION");
        // With FLAG_ACTIVITY_CLEAR_TOP, if NotificationScreen is already in the task, the
        // activities above it are cleared instead of a second copy being stacked.
        Intent intent = new Intent(this, NotificationScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The URL extras go on the tap intent, which the opened screen reads. Request code 0, so
        // every message maps to the same PendingIntent, and its extras are replaced each time.
        if (pendingData != null) intent.putExtras(pendingData);
        // FLAG_ONE_SHOT lets the PendingIntent fire only once, and FLAG_UPDATE_CURRENT swaps in
        // this message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(
            this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
        );
        String channelId = getString(R.string.alert_notification_channel_id);
        Uri defaultSoundUri =  RingtoneManager.getDefaultUri(
            RingtoneManager.TYPE_NOTIFICATION
        );
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        // The small icon is written straight into the underlying Notification field.
        builder.mNotification.icon = R.drawable.notification_icon;
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setAutoCancel(true);
        builder.setSound(defaultSoundUri);
        builder.mContentIntent = pendingIntent;
        // Merge rather than replace, so extras already on builder.mExtras are kept.
        if (pendingData != null) {
            if (builder.mExtras == null)
                builder.mExtras = new Bundle(pendingData);
            else
                builder.mExtras.putAll(pendingData);
        }

        NotificationManager notificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating a channel whose ID already exists does not
        // reset it, so repeating this on every message is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel(this);
        }

        // The fixed ID 0 means each new alert replaces the previous one instead of stacking.
        notificationManager.notify(0, builder.build());

        //Update main
        LocalBroadcastManager lbm = MainApplication.instance.localBroadcastManager;
        // The broadcast is skipped when the application has not set a manager. Receivers get
        // IsNews=false to mark this as an alert.
        if (lbm != null) {
            Intent messageIntent = new Intent("NSMsg");
            messageIntent.putExtra("IsNews", false);
            lbm.sendBroadcast(messageIntent);
        }
    }

    @Override
    public void onDeletedMessages() {
    }

    /**
     * This call needs API 26 or later, and the caller guards for it. The app cannot change a
     * channel's importance after the channel is first created, so IMPORTANCE_HIGH applies only on
     * that first creation.
     */
    public static void createNotificationChannel(Context context) {


        NotificationManager notificationManager =
                context.getSystemService(NotificationManager.class);


        String channelId = context.getString(R.string.alert_notification_channel_id);
        CharSequence channelName = context.getString(R.string.alert_notification_channel_name);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel notificationChannel =
                new NotificationChannel(channelId, channelName, importance);

        notificationManager.createNotificationChannel(notificationChannel);
    }




}
