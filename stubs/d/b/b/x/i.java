// Stand-in for Firebase Cloud Messaging's subscribe-to-topic operation.
package d.b.b.x;

public class i {
    public final String a;
    /** true to subscribe, false to unsubscribe */
    public final boolean b;

    public i(String topic) {
        this(topic, true);
    }

    i(String topic, boolean subscribe) {
        a = topic;
        b = subscribe;
    }
}
