// Stand-in for Firebase ChildKey.
package com.google.firebase.database.snapshot;

/**
 * Has no equals or compareTo, unlike Firebase's ChildKey, so two keys of the same name compare by
 * identity.
 */
public class ChildKey {
    private final String key;

    private ChildKey(String key) {
        this.key = key;
    }

    public static ChildKey fromString(String key) {
        return new ChildKey(key);
    }

    public String asString() {
        return key;
    }
}
