// Stand-in for Firebase DataSnapshot: a location and its value.
package com.google.firebase.database;

import com.google.firebase.database.snapshot.ChildKey;
import com.google.firebase.database.snapshot.IndexedNode;
import com.google.firebase.database.snapshot.NamedNode;
import com.google.firebase.database.snapshot.Node;

import java.util.Iterator;

public class DataSnapshot {
    /** The children of a snapshot (getChildren). */
    public static class Children {
        public final DataSnapshot snapshot;
        public final Iterator<NamedNode> iterator;

        public Children(DataSnapshot snapshot, Iterator<NamedNode> iterator) {
            this.snapshot = snapshot;
            this.iterator = iterator;
        }

        /** One child snapshot each, in key order. */
        public static class ChildIterator implements Iterator<DataSnapshot> {
            public final Children children;

            public ChildIterator(Children children) {
                this.children = children;
            }

            @Override
            public boolean hasNext() {
                return children.iterator.hasNext();
            }

            @Override
            public DataSnapshot next() {
                NamedNode child = children.iterator.next();
                return new DataSnapshot(children.snapshot.query.child(child.getName().asString()), child.getNode());
            }
        }
    }

    public final IndexedNode node;
    public final DatabaseReference query;

    /**
     * Public here and takes a plain Node, which it wraps in an IndexedNode; the Firebase
     * constructor is package-private and takes the IndexedNode itself.
     */
    public DataSnapshot(DatabaseReference ref, Node node) {
        query = ref;
        this.node = new IndexedNode(node);
    }

    /** Plain Map, List, String, Long, Double or Boolean; null when empty. */
    public Object getValue() {
        return node.getNode().getValue();
    }

    public String getKey() {
        ChildKey key = query.path.getBack();
        return key == null ? null : key.asString();
    }
}
