// Stand-in for Firebase Cloud Messaging NotificationParams: the notification part of a message's extras.
package com.google.firebase.messaging;

import android.os.Bundle;

public class NotificationParams {
    public final Bundle data;

    public NotificationParams(Bundle extras) {
        data = extras;
    }

    /** The sender marks a notification part with gcm.n.e = 1. */
    public static boolean isNotification(Bundle extras) {
        return "1".equals(extras.getString("gcm.n.e")) || "1".equals(extras.getString("gcm.notification.e"));
    }

    String get(String key) {
        String v = data.getString("gcm.n." + key);
        return v != null ? v : data.getString("gcm.notification." + key);
    }
}
