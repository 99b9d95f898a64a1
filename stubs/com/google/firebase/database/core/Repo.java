// Stand-in for the Firebase Repo, the app's server: an in-memory tree, seeded from the
// JSON file named by system property db.seed (empty when unset). Writes fire the listeners whose
// query they touch; every callback runs on the main looper.
package com.google.firebase.database.core;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.core.utilities.Pair;
import com.google.firebase.database.snapshot.Node;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Repo {
    public static class Clock {
        public long millis() {
            return System.currentTimeMillis();
        }
    }

    /**
     * Reads the device clock directly, whereas Firebase's server clock adds the time offset the
     * server reports.
     */
    public final Clock serverClock = new Clock();
    private Object root;
    private final List<EventRegistration> registrations = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public Repo(String seedPath) {
        if (seedPath == null) return;
        try {
            String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
            root = Node.tree(json(new JSONTokener(text).nextValue()));
        } catch (IOException | org.json.JSONException e) {
            throw new IllegalStateException("Cannot read database seed " + seedPath, e);
        }
    }

    private static Object json(Object v) throws org.json.JSONException {
        if (v instanceof JSONObject) {
            JSONObject obj = (JSONObject) v;
            Map<String, Object> map = new HashMap<>();
            for (java.util.Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json(obj.get(key)));
            }
            return map;
        }
        if (v instanceof JSONArray) {
            JSONArray arr = (JSONArray) v;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) list.add(json(arr.get(i)));
            return list;
        }
        return v == JSONObject.NULL ? null : v;
    }

    /** Runs the operation at once. */
    public void scheduleNow(Runnable operation) {
        // Firebase's repo queues the operation on its own run loop, so the caller returns first;
        // here it runs on the caller's thread before scheduleNow returns.
        operation.run();
    }

    /** Stores the node at the path, fires the touched listeners, then the completion pair's listener. */
    public void write(DatabaseReference ref, Node node, Pair<?, ?> completion) {
        synchronized (this) {
            root = put(root, ref.path.keys, 0, node.value);
            for (EventRegistration r : new ArrayList<>(registrations))
                if (r.spec.path.overlaps(ref.path)) deliver(r);
        }
        // The completion always reports success with a null error, while Firebase reports a server
        // rejection as an error.
        if (completion != null && completion.getSecond() instanceof DatabaseReference.CompletionListener)
            main.post(() -> ((DatabaseReference.CompletionListener) completion.getSecond()).onComplete(null, ref));
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int at, Object value) {
        if (at == keys.length) return value;
        TreeMap<String, Object> map = new TreeMap<>(Node.KEYS);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = put(map.get(keys[at]), keys, at + 1, value);
        if (child == null) map.remove(keys[at]);
        else map.put(keys[at], child);
        return map.isEmpty() ? null : map;
    }

    public synchronized void add(EventRegistration r) {
        if (!r.once) registrations.add(r);
        deliver(r);
    }

    /** Removes the listener from every query at the path. */
    public synchronized void remove(Object listener, Path path) {
        registrations.removeIf(r -> r.listener == listener && r.spec.path.toString().equals(path.toString()));
    }

    /** Evaluates the registration's query and posts what is new to its listener. Holds this. */
    private void deliver(EventRegistration r) {
        Map<String, Object> result = eval(r.spec);
        DatabaseReference ref = new DatabaseReference(this, r.spec.path);
        if (r.listener instanceof ValueEventListener) {
            if (Objects.equals(r.last, result)) return;
            r.last = result;
            Object value = result == null ? null : result.get("");
            DataSnapshot snapshot = new DataSnapshot(ref, new Node(value));
            post(r, () -> ((ValueEventListener) r.listener).onDataChange(snapshot));
            return;
        }
        Object value = result == null ? null : result.get("");
        if (!(value instanceof Map)) return;
        String prev = null;
        LinkedHashSet<String> seen = new LinkedHashSet<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            String key = (String) e.getKey();
            seen.add(key);
            // Only keys not seen before raise an event; a child that is changed, removed or moved
            // raises none, while Firebase reports those too.
            if (r.keys == null || !r.keys.contains(key)) {
                DataSnapshot child = new DataSnapshot(ref.child(key), new Node(e.getValue()));
                String before = prev;
                post(r, () -> ((ChildEventListener) r.listener).onChildAdded(child, before));
            }
            prev = key;
        }
        r.keys = seen;
    }

    private void post(EventRegistration r, Runnable call) {
        main.post(() -> {
            synchronized (this) {
                if (!r.once && !registrations.contains(r)) return;
            }
            call.run();
        });
    }

    /** The query's value, wrapped as {"": value} so that an empty result is still a delivery. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> eval(Query q) {
        Object v = root;
        for (String key : q.path.keys) v = v instanceof Map ? ((Map<String, Object>) v).get(key) : null;
        // Ordering, startAt and limitToLast act only together with orderByChild, and without it
        // the whole location comes back; Firebase applies startAt and limits in priority order
        // instead.
        if (q.orderBy != null && v instanceof Map) {
            List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) v).entrySet());
            entries.sort((x, y) -> {
                int c = compare(child(x.getValue(), q.orderBy), child(y.getValue(), q.orderBy));
                return c != 0 ? c : Node.KEYS.compare(x.getKey(), y.getKey());
            });
            if (q.startAt != null) entries.removeIf(e -> compare(child(e.getValue(), q.orderBy), q.startAt) < 0);
            if (q.limitToLast > 0 && entries.size() > q.limitToLast)
                entries = entries.subList(entries.size() - q.limitToLast, entries.size());
            Map<String, Object> ordered = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : entries) ordered.put(e.getKey(), e.getValue());
            v = ordered.isEmpty() ? null : ordered;
        }
        Map<String, Object> out = new HashMap<>();
        out.put("", v);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Object child(Object v, String path) {
        for (String key : path.split("/")) v = v instanceof Map ? ((Map<String, Object>) v).get(key) : null;
        return v;
    }

    /** Database order: null, false, true, numbers, strings, maps. */
    private static int compare(Object x, Object y) {
        int c = Integer.compare(rank(x), rank(y));
        if (c != 0 || x == null || x instanceof Map) return c;
        if (x instanceof Number) return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        if (x instanceof Boolean) return ((Boolean) x).compareTo((Boolean) y);
        return ((String) x).compareTo((String) y);
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        return v instanceof String ? 3 : 4;
    }
}
