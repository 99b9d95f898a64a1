// Stand-in for Firebase Cloud Messaging's topic operation: this constructor subscribes to the topic,
// UnsubscribeOperation unsubscribes from it.
package com.google.firebase.messaging;

public class TopicOperation {
    public final String topic;
    /** true to subscribe, false to unsubscribe */
    public final boolean subscribe;

    public TopicOperation(String topic) {
        this(topic, true);
    }

    TopicOperation(String topic, boolean subscribe) {
        this.topic = topic;
        this.subscribe = subscribe;
    }
}
