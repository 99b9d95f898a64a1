// Stand-in for AndroidX SimpleArrayMap: a small insertion-ordered map with index access.
package androidx.collection;

import java.util.Arrays;

public class SimpleArrayMap<K, V> {
    Object[] keys;
    Object[] vals;
    int mSize;

    public SimpleArrayMap(int capacity) {
        keys = new Object[Math.max(capacity, 1)];
        vals = new Object[keys.length];
    }

    int indexOf(Object key) {
        for (int i = 0; i < mSize; i++) {
            if (key == null ? keys[i] == null : key.equals(keys[i])) return i;
        }
        return -1;
    }

    public V put(K key, V value) {
        int i = indexOf(key);
        if (i >= 0) {
            V old = valueAt(i);
            vals[i] = value;
            return old;
        }
        if (mSize == keys.length) {
            keys = Arrays.copyOf(keys, mSize * 2);
            vals = Arrays.copyOf(vals, mSize * 2);
        }
        keys[mSize] = key;
        vals[mSize++] = value;
        return null;
    }

    public V get(Object key) {
        return getOrDefault(key, null);
    }

    public V getOrDefault(Object key, V defaultValue) {
        int i = indexOf(key);
        return i >= 0 ? valueAt(i) : defaultValue;
    }

    public boolean isEmpty() {
        return mSize == 0;
    }

    public int size() {
        return mSize;
    }

    @SuppressWarnings("unchecked")
    public K keyAt(int index) {
        return (K) keys[index];
    }

    @SuppressWarnings("unchecked")
    public V valueAt(int index) {
        return (V) vals[index];
    }
}
