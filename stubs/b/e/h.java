// Stand-in for AndroidX SimpleArrayMap (obfuscated b.e.h): a small insertion-ordered map with index access.
package b.e;

import java.util.Arrays;

public class h<K, V> {
    Object[] keys;
    Object[] vals;
    /** Number of entries. */
    public int e;

    public h(int capacity) {
        keys = new Object[Math.max(capacity, 1)];
        vals = new Object[keys.length];
    }

    int indexOf(Object key) {
        for (int i = 0; i < e; i++) {
            if (key == null ? keys[i] == null : key.equals(keys[i])) return i;
        }
        return -1;
    }

    public V put(K key, V value) {
        int i = indexOf(key);
        if (i >= 0) {
            V old = k(i);
            vals[i] = value;
            return old;
        }
        if (e == keys.length) {
            keys = Arrays.copyOf(keys, e * 2);
            vals = Arrays.copyOf(vals, e * 2);
        }
        keys[e] = key;
        vals[e++] = value;
        return null;
    }

    public V get(Object key) {
        return getOrDefault(key, null);
    }

    public V getOrDefault(Object key, V defaultValue) {
        int i = indexOf(key);
        return i >= 0 ? k(i) : defaultValue;
    }

    public boolean isEmpty() {
        return e == 0;
    }

    /** Key at an index. */
    @SuppressWarnings("unchecked")
    public K h(int index) {
        return (K) keys[index];
    }

    /** Value at an index. */
    @SuppressWarnings("unchecked")
    public V k(int index) {
        return (V) vals[index];
    }
}
