// Stand-in for FirebaseDatabase: one in-memory database, seeded from system property db.seed.
package com.google.firebase.database;

import d.b.b.n.t.m;
import d.b.b.n.t.o;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final o repo = new o(System.getProperty("db.seed"));

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, new m(""));
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
