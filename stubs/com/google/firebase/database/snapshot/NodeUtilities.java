// Stand-in for Firebase NodeUtilities: builds tree nodes from plain values.
package com.google.firebase.database.snapshot;

public class NodeUtilities {
    /** Builds a tree node from a plain value; priorities are accepted but not used for ordering. */
    public static Node NodeFromJSON(Object value, Node priority) {
        return new Node(Node.tree(value));
    }
}
