// Stand-in for AndroidX ArrayMap (obfuscated b.e.a_2): a java.util.Map keeping insertion order.
package b.e;

import java.util.LinkedHashMap;

public class a_2<K, V> extends LinkedHashMap<K, V> {
    public a_2() {
    }

    public a_2(int capacity) {
        super(capacity);
    }
}
