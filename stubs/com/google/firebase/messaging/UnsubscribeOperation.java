// Stand-in for Firebase Cloud Messaging's unsubscribe-from-topic operation.
package com.google.firebase.messaging;

public class UnsubscribeOperation extends TopicOperation {
    public UnsubscribeOperation(String topic) {
        super(topic, false);
    }
}
