// Stand-in for Firebase DataSnapshot: a location and its value.
package com.google.firebase.database;

import d.b.b.n.v.i;
import d.b.b.n.v.m;
import d.b.b.n.v.n;

import java.util.Iterator;

public class DataSnapshot {
    /** The children of a snapshot (getChildren). */
    public static class Children {
        public final DataSnapshot snapshot;
        public final Iterator<m> iterator;

        public Children(DataSnapshot snapshot, Iterator<m> iterator) {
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
                m child = children.iterator.next();
                return new DataSnapshot(children.snapshot.query.child(child.a.c), child.b);
            }
        }
    }

    public final i node;
    public final DatabaseReference query;

    public DataSnapshot(DatabaseReference ref, n node) {
        query = ref;
        this.node = new i(node);
    }

    /** Plain Map, List, String, Long, Double or Boolean; null when empty. */
    public Object getValue() {
        return node.c.getValue();
    }

    public String getKey() {
        d.b.b.n.v.b_2 key = query.path.getBack();
        return key == null ? null : key.c;
    }
}
