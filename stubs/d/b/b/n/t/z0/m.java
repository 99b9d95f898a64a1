// Stand-in for the completion listener that completes a write's task.
package d.b.b.n.t.z0;

import d.b.a.b.n.k;

public class m implements com.google.firebase.database.DatabaseReference.CompletionListener {
    public final k<Void> a;

    public m(k<Void> source) {
        a = source;
    }

    @Override
    public void onComplete(com.google.firebase.database.DatabaseError error, com.google.firebase.database.DatabaseReference ref) {
        if (error == null) a.b(null);
        else a.c(new com.google.firebase.database.DatabaseException(error.getMessage()));
    }
}
