// Stand-in for Firebase RemoteMessage: the delivered extras (bundle), data and notification.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public class RemoteMessage {
    public final Bundle bundle;
    public Map<String, String> data;
    public Notification notification;

    public RemoteMessage(Bundle extras) {
        bundle = extras;
    }

    /** The notification part: title and body. */
    public static class Notification {
        public final String title;
        public final String body;

        /** The second argument (resources for localized keys) is not used. */
        public Notification(NotificationParams params, Object resources) {
            title = params.get("title");
            body = params.get("body");
        }
    }
}
