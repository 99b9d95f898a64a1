// Stand-in for Firebase Cloud Messaging's topic subscriber: records subscribed topics.
package d.b.b.x;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class y {
    /** Names the messaging service accepts; an optional "/topics/" prefix is dropped first. */
    static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    public final Set<String> a = new LinkedHashSet<>();

    /** Runs a subscribe (i) or unsubscribe (j) operation; a name the service refuses fails the task. */
    public Task<Void> r(i op) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        String topic = op.a != null && op.a.startsWith("/topics/") ? op.a.substring(8) : op.a;
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            source.trySetException(new IllegalArgumentException("Invalid topic name: " + op.a));
            return source.getTask();
        }
        synchronized (a) {
            if (op.b) a.add(topic);
            else a.remove(topic);
        }
        source.trySetResult(null);
        return source.getTask();
    }
}
