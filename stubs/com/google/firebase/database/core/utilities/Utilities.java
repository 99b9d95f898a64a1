// Stand-in for Firebase Database Utilities: assertions and the listener that completes a write's task.
package com.google.firebase.database.core.utilities;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;

public class Utilities {
    /** The completion listener that completes a write's task. */
    public static class TaskCompletionListener implements DatabaseReference.CompletionListener {
        public final TaskCompletionSource<Void> source;

        public TaskCompletionListener(TaskCompletionSource<Void> source) {
            this.source = source;
        }

        @Override
        public void onComplete(DatabaseError error, DatabaseReference ref) {
            if (error == null) source.trySetResult(null);
            else source.trySetException(new DatabaseException(error.getMessage()));
        }
    }

    public static void hardAssert(boolean condition, String message) {
        if (!condition) throw new AssertionError("hardAssert failed: " + message);
    }
}
