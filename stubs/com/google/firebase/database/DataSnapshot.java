// Stand-in for Firebase DataSnapshot: the real-named face of d.b.b.n.c_2 (every snapshot is one).
package com.google.firebase.database;

public class DataSnapshot extends d.b.b.n.c_2 {
    public DataSnapshot(d.b.b.n.g ref, d.b.b.n.v.n node) {
        super(ref, node);
    }
}
