// Stand-in for Firebase Query: a location with orderByChild, startAt and limitToLast.
package com.google.firebase.database;

import com.google.firebase.database.core.EventRegistration;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;
import com.google.firebase.database.core.utilities.Validation;

public class Query {
    public final Repo repo;
    public final Path path;
    public final String orderBy;
    public final Double startAt;
    public final int limitToLast;

    Query(Repo repo, Path path, String orderBy, Double startAt, int limitToLast) {
        this.repo = repo;
        this.path = path;
        this.orderBy = orderBy;
        this.startAt = startAt;
        this.limitToLast = limitToLast;
    }

    /**
     * A repeated orderByChild here just replaces the ordering child, while Firebase throws when an
     * order was already set.
     */
    public Query orderByChild(String child) {
        if (child == null || child.isEmpty() || Validation.INVALID_PATH_REGEX.matcher(child).find())
            throw new DatabaseException("Invalid key: " + child);
        return new Query(repo, path, child, startAt, limitToLast);
    }

    public Query startAt(double value) {
        if (startAt != null) throw new IllegalArgumentException("Query.startAt: Starting point was already set");
        return new Query(repo, path, orderBy, value, limitToLast);
    }

    /**
     * A second limitToLast here replaces the first, while Firebase throws when a limit was already
     * set.
     */
    public Query limitToLast(int limit) {
        if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
        return new Query(repo, path, orderBy, startAt, limit);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.add(new EventRegistration(repo, listener, this, true));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.add(new EventRegistration(repo, listener, this, false));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.remove(listener, path);
    }

    /** Attaches a child listener's registration. */
    public void addEventRegistration(EventRegistration registration) {
        repo.add(registration);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.remove(listener, path);
    }

    /** The query spec. */
    public Query getSpec() {
        return this;
    }
}
