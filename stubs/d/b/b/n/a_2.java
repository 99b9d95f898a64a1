// Stand-in for Firebase Database ChildEventListener: only child-added events are delivered.
package d.b.b.n;

public interface a_2 {
    /** onChildAdded: the new child and the key of the child before it in query order, or null. */
    void a(com.google.firebase.database.DataSnapshot snapshot, String previousKey);
}
