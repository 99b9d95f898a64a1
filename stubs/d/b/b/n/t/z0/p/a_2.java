// Stand-in for Firebase Database CustomClassMapper: plain values in, typed values out.
package d.b.b.n.t.z0.p;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a_2 {
    /** convertToCustomClass for the plain types: numbers convert, other mismatches throw. */
    @SuppressWarnings("unchecked")
    public static <T> T b(Object value, Class<T> type) {
        if (value == null || type.isInstance(value)) return (T) value;
        if (value instanceof Number) {
            Number num = (Number) value;
            if (type == Long.class) return (T) (Long) num.longValue();
            if (type == Integer.class) return (T) (Integer) num.intValue();
            if (type == Double.class) return (T) (Double) num.doubleValue();
        }
        throw new com.google.firebase.database.DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + type.getSimpleName());
    }

    /** convertToPlainJavaTypes: a copy with maps keyed by strings; unsupported types throw. */
    public static Object f(Object value) {
        if (value instanceof Map) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) throw new com.google.firebase.database.DatabaseException("Maps with non-string keys are not supported");
                out.put((String) e.getKey(), f(e.getValue()));
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object v : (List<?>) value) out.add(f(v));
            return out;
        }
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number) return value;
        throw new com.google.firebase.database.DatabaseException("Class " + value.getClass().getName() + " is not a supported value type");
    }
}
