// Stand-in for Firebase Path: the keys from the root to a location.
package com.google.firebase.database.core;

import com.google.firebase.database.snapshot.ChildKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Path {
    public final String[] keys;

    public Path(String path) {
        List<String> parts = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) parts.add(s);
        keys = parts.toArray(new String[0]);
    }

    private Path(String[] keys) {
        this.keys = keys;
    }

    public Path child(ChildKey key) {
        String[] k = Arrays.copyOf(keys, keys.length + 1);
        k[keys.length] = key.asString();
        return new Path(k);
    }

    /** The last key, null at the root. */
    public ChildKey getBack() {
        return keys.length == 0 ? null : ChildKey.fromString(keys[keys.length - 1]);
    }

    /** true when one path contains the other */
    public boolean overlaps(Path other) {
        int n = Math.min(keys.length, other.keys.length);
        for (int i = 0; i < n; i++) if (!keys[i].equals(other.keys[i])) return false;
        return true;
    }

    @Override
    public String toString() {
        return keys.length == 0 ? "/" : "/" + String.join("/", keys);
    }
}
