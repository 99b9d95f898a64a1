// Stand-in for Firebase ValueEventListener: the real-named face of d.b.b.n.p.
package com.google.firebase.database;

public interface ValueEventListener extends d.b.b.n.p {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);

    @Override
    default void b(d.b.b.n.c_2 snapshot) {
        onDataChange((DataSnapshot) snapshot);
    }

    @Override
    default void a(d.b.b.n.d_2 error) {
        onCancelled(error instanceof DatabaseError ? (DatabaseError) error : new DatabaseError(error.b));
    }
}
