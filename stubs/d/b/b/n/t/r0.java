// Stand-in for Firebase Database ValidationPath: a write may reach at most 32 levels and 768 bytes.
package d.b.b.n.t;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class r0 {
    private final m path;

    public r0(m path) {
        this.path = path;
    }

    /** validates the value's paths below the location */
    public void e(Object value) {
        check(value, path.keys.length, path.toString().getBytes(StandardCharsets.UTF_8).length);
    }

    private void check(Object value, int depth, int bytes) {
        if (depth > 32) throw new com.google.firebase.database.DatabaseException("Path specified exceeds the maximum depth that can be written (32)");
        if (bytes > 768) throw new com.google.firebase.database.DatabaseException("Data has a key path longer than 768 bytes (" + bytes + ")");
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                check(e.getValue(), depth + 1, bytes + 1 + String.valueOf(e.getKey()).getBytes(StandardCharsets.UTF_8).length);
        }
    }
}
