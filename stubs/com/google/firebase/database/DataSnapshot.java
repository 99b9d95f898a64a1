// Stand-in for Firebase DataSnapshot: a location and its value.
package com.google.firebase.database;

import d.b.b.n.g;
import d.b.b.n.v.i;
import d.b.b.n.v.n;

public class DataSnapshot {
    public final i node;
    public final g query;

    public DataSnapshot(g ref, n node) {
        query = ref;
        this.node = new i(node);
    }

    /** Plain Map, List, String, Long, Double or Boolean; null when empty. */
    public Object getValue() {
        return node.c.getValue();
    }

    public String getKey() {
        d.b.b.n.v.b_2 key = query.b.E();
        return key == null ? null : key.c;
    }
}
