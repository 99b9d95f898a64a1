// Stand-in for Firebase DatabaseReference: a location in the tree.
package com.google.firebase.database;

import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;
import com.google.firebase.database.core.utilities.Pair;
import com.google.firebase.database.core.utilities.Validation;
import com.google.firebase.database.snapshot.Node;

public class DatabaseReference extends Query {
    /** error is null on success. */
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    /** The set-value operation, run through the repo. */
    public static class SetValueOperation implements Runnable {
        public final DatabaseReference ref;
        public final Node node;
        public final Pair<?, ?> completion;

        public SetValueOperation(DatabaseReference ref, Node node, Pair<?, ?> completion) {
            this.ref = ref;
            this.node = node;
            this.completion = completion;
        }

        @Override
        public void run() {
            // Writes straight into the in-memory repo, whereas Firebase applies the write locally
            // and later syncs it with the server.
            ref.repo.write(ref, node, completion);
        }
    }

    public DatabaseReference(Repo repo, Path path) {
        super(repo, path, null, null, 0);
    }

    public DatabaseReference child(String path) {
        if (Validation.INVALID_PATH_REGEX.matcher(path).find()) throw new DatabaseException("Invalid path: " + path);
        return new DatabaseReference(repo, new Path(this.path + "/" + path));
    }
}
