// Stand-in for Firebase DatabaseError: the real-named face of d.b.b.n.d_2.
package com.google.firebase.database;

public class DatabaseError extends d.b.b.n.d_2 {
    public DatabaseError(String message) {
        super(message);
    }

    public String getMessage() {
        return b;
    }
}
