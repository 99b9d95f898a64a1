// Stand-in for AndroidX ArrayMap: a java.util.Map keeping insertion order.
package androidx.collection;

import java.util.LinkedHashMap;

public class ArrayMap<K, V> extends LinkedHashMap<K, V> {
    public ArrayMap() {
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }
}
