// Stand-in for AndroidX NotificationCompat and its Builder: builds a real android.app.Notification.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class NotificationCompat {
    public static class Builder {
        final Context context;
        final String channelId;
        /** Holds the small icon (mNotification.icon). */
        public Notification mNotification = new Notification();
        public PendingIntent mContentIntent;
        public Bundle mExtras;
        CharSequence title;
        CharSequence text;
        boolean autoCancel;
        Uri sound;

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
        }

        public Builder setContentTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        public Builder setSound(Uri sound) {
            this.sound = sound;
            return this;
        }

        @SuppressWarnings("deprecation")
        public Notification build() {
            // The two-argument Notification.Builder constructor used here exists only from API 26,
            // whereas AndroidX NotificationCompat also builds notifications on older releases.
            Notification.Builder builder = new Notification.Builder(context, channelId)
                    .setSmallIcon(mNotification.icon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(autoCancel)
                    .setContentIntent(mContentIntent);
            if (sound != null) builder.setSound(sound);
            if (mExtras != null) builder.addExtras(mExtras);
            return builder.build();
        }
    }
}
