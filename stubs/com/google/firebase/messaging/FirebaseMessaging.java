// Stand-in for Firebase Cloud Messaging's entry point: topicsSubscriber keeps the topic subscriptions.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    public final TopicsSubscriber topicsSubscriber = new TopicsSubscriber();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }
}
