// Stand-in for AndroidX ArraySet: a java.util.Set keeping insertion order.
package androidx.collection;

import java.util.LinkedHashSet;

public class ArraySet<E> extends LinkedHashSet<E> {
    public ArraySet(int capacity) {
        super(capacity);
    }
}
