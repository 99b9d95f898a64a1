// Stand-in for Firebase ChildEventListener: only child-added events are delivered.
package com.google.firebase.database;

public interface ChildEventListener {
    /** The new child and the key of the child before it in query order, or null. */
    void onChildAdded(DataSnapshot snapshot, String previousChildName);
}
