// Stand-in for Firebase Cloud Messaging's entry point: c keeps the topic subscriptions.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    public final d.b.b.x.y c = new d.b.b.x.y();

    public static synchronized FirebaseMessaging a() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }
}
