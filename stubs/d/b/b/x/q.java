// Stand-in for Firebase Cloud Messaging NotificationParams: the notification part of a message's extras.
package d.b.b.x;

import android.os.Bundle;

public class q {
    public final Bundle a;

    public q(Bundle extras) {
        a = extras;
    }

    /** isNotification: the sender marks a notification part with gcm.n.e = 1. */
    public static boolean l(Bundle extras) {
        return "1".equals(extras.getString("gcm.n.e")) || "1".equals(extras.getString("gcm.notification.e"));
    }

    String get(String key) {
        String v = a.getString("gcm.n." + key);
        return v != null ? v : a.getString("gcm.notification." + key);
    }
}
