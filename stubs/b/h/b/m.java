// Stand-in for AndroidX NotificationCompat.Builder (obfuscated b.h.b.m): builds a real android.app.Notification.
package b.h.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class m {
    final Context context;
    final String channelId;
    /** Holds the small icon (r.icon). */
    public Notification r = new Notification();
    /** Content intent. */
    public PendingIntent f;
    /** Extras. */
    public Bundle m;
    CharSequence title;
    CharSequence text;
    boolean autoCancel;
    Uri sound;

    public m(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public m e(CharSequence title) {
        this.title = title;
        return this;
    }

    public m d(CharSequence text) {
        this.text = text;
        return this;
    }

    public m c(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public m g(Uri sound) {
        this.sound = sound;
        return this;
    }

    @SuppressWarnings("deprecation")
    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(r.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(autoCancel)
                .setContentIntent(f);
        if (sound != null) builder.setSound(sound);
        if (m != null) builder.addExtras(m);
        return builder.build();
    }
}
