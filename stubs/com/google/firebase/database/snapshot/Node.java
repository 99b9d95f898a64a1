// Stand-in for Firebase Node: an immutable value of the tree (a sorted map of children or a leaf).
package com.google.firebase.database.snapshot;

import com.google.firebase.database.DatabaseException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Node {
    /** Key order of the database: integer keys numerically first, then the others as strings. */
    public static final Comparator<String> KEYS = (x, y) -> {
        Long a = index(x), b = index(y);
        if (a != null && b != null) return a.compareTo(b);
        if (a != null || b != null) return a != null ? -1 : 1;
        return x.compareTo(y);
    };

    /** TreeMap (KEYS order) of children, Long, Double, String, Boolean, or null when empty. */
    public final Object value;

    public Node(Object value) {
        this.value = value;
    }

    /** The value as plain Java types: Map, List (for array-like keys), String, Long, Double, Boolean. */
    public Object getValue() {
        return plain(value);
    }

    static Long index(String key) {
        if (key.isEmpty() || key.length() > 10 || !key.chars().allMatch(Character::isDigit)) return null;
        if (key.length() > 1 && key.charAt(0) == '0') return null;
        return Long.parseLong(key);
    }

    @SuppressWarnings("unchecked")
    static Object plain(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> map = (Map<String, Object>) v;
        long max = -1;
        for (String key : map.keySet()) {
            Long i = index(key);
            if (i == null) { max = Long.MAX_VALUE; break; }
            max = Math.max(max, i);
        }
        if (max < 2L * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(plain(map.get(Integer.toString(i))));
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) out.put(e.getKey(), plain(e.getValue()));
        return out;
    }

    /** Copies a plain Java value into tree form; null and empty maps become null. */
    @SuppressWarnings("unchecked")
    public static Object tree(Object v) {
        if (v instanceof List) {
            Map<String, Object> map = new HashMap<>();
            List<Object> list = (List<Object>) v;
            for (int i = 0; i < list.size(); i++) map.put(Integer.toString(i), list.get(i));
            v = map;
        }
        if (v instanceof Map) {
            TreeMap<String, Object> out = new TreeMap<>(KEYS);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object child = tree(e.getValue());
                if (child != null) out.put(String.valueOf(e.getKey()), child);
            }
            return out.isEmpty() ? null : out;
        }
        if (v instanceof Float || v instanceof Double) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0e15 ? (Object) (long) d : (Object) d;
        }
        if (v instanceof Number) return ((Number) v).longValue();
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        throw new DatabaseException("Invalid value type: " + v.getClass().getName());
    }
}
