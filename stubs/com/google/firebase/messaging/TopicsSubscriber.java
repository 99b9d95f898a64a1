// Stand-in for Firebase Cloud Messaging's TopicsSubscriber: records subscribed topics.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class TopicsSubscriber {
    /** Names the messaging service accepts; an optional "/topics/" prefix is dropped first. */
    static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    public final Set<String> topics = new LinkedHashSet<>();

    /** Runs a subscribe or unsubscribe operation; a name the service refuses fails the task. */
    public Task<Void> scheduleTopicOperation(TopicOperation op) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        String topic = op.topic != null && op.topic.startsWith("/topics/") ? op.topic.substring(8) : op.topic;
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            source.trySetException(new IllegalArgumentException("Invalid topic name: " + op.topic));
            return source.getTask();
        }
        synchronized (topics) {
            if (op.subscribe) topics.add(topic);
            else topics.remove(topic);
        }
        source.trySetResult(null);
        return source.getTask();
    }
}
