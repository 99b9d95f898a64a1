// Stand-in for Firebase ValidationPath: a write may reach at most 32 levels and 768 bytes.
package com.google.firebase.database.core;

import com.google.firebase.database.DatabaseException;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ValidationPath {
    private final Path path;

    public ValidationPath(Path path) {
        this.path = path;
    }

    /** Validates the value's paths below the location. */
    public void withObject(Object value) {
        check(value, path.keys.length, path.toString().getBytes(StandardCharsets.UTF_8).length);
    }

    private void check(Object value, int depth, int bytes) {
        if (depth > 32) throw new DatabaseException("Path specified exceeds the maximum depth that can be written (32)");
        if (bytes > 768) throw new DatabaseException("Data has a key path longer than 768 bytes (" + bytes + ")");
        // Only maps are descended into here, while Firebase also walks list elements, so depth and
        // length inside lists go unchecked.
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                check(e.getValue(), depth + 1, bytes + 1 + String.valueOf(e.getKey()).getBytes(StandardCharsets.UTF_8).length);
        }
    }
}
