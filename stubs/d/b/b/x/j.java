// Stand-in for Firebase Cloud Messaging's unsubscribe-from-topic operation.
package d.b.b.x;

public class j extends i {
    public j(String topic) {
        super(topic, false);
    }
}
