// Stand-in for FirebaseDatabase: one in-memory database, seeded from system property db.seed.
package com.google.firebase.database;

import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    /**
     * Keeps the whole database in memory, while Firebase's instance syncs with a server.
     */
    private final Repo repo = new Repo(System.getProperty("db.seed"));

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, new Path(""));
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
