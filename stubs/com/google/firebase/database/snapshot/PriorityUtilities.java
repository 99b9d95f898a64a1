// Stand-in for Firebase PriorityUtilities: a priority is null, a number or a string.
package com.google.firebase.database.snapshot;

import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.core.Path;

public class PriorityUtilities {
    public static Node parsePriority(Path path, Object priority) {
        if (priority != null && !(priority instanceof Number) && !(priority instanceof String))
            throw new DatabaseException("Invalid priority at " + path + ": must be a number or a string");
        return new Node(Node.tree(priority));
    }
}
