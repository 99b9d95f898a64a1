// Stand-in for Firebase Database PriorityUtilities: a priority is null, a number or a string.
package d.b.b.n.v;

public class q {
    public static n b(com.google.firebase.database.core.Path path, Object priority) {
        if (priority != null && !(priority instanceof Number) && !(priority instanceof String))
            throw new com.google.firebase.database.DatabaseException("Invalid priority at " + path + ": must be a number or a string");
        return new n(n.tree(priority));
    }
}
