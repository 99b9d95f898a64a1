// Stand-in for AndroidX ArraySet (obfuscated b.e.c_2): a java.util.Set keeping insertion order.
package b.e;

import java.util.LinkedHashSet;

public class c_2<E> extends LinkedHashSet<E> {
    public c_2(int capacity) {
        super(capacity);
    }
}
