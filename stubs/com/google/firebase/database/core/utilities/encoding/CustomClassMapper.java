// Stand-in for Firebase CustomClassMapper: plain values in, typed values out.
package com.google.firebase.database.core.utilities.encoding;

import com.google.firebase.database.DatabaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomClassMapper {
    /** For the plain types: numbers convert, other mismatches throw. */
    @SuppressWarnings("unchecked")
    public static <T> T convertToCustomClass(Object value, Class<T> type) {
        if (value == null || type.isInstance(value)) return (T) value;
        if (value instanceof Number) {
            Number num = (Number) value;
            if (type == Long.class) return (T) (Long) num.longValue();
            // Truncates silently, while Firebase throws when the number lies outside the 32-bit
            // integer range.
            if (type == Integer.class) return (T) (Integer) num.intValue();
            if (type == Double.class) return (T) (Double) num.doubleValue();
        }
        // Any other target class throws here, whereas Firebase maps values onto bean classes.
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + type.getSimpleName());
    }

    /** A copy with maps keyed by strings; unsupported types throw. */
    public static Object convertToPlainJavaTypes(Object value) {
        if (value instanceof Map) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) throw new DatabaseException("Maps with non-string keys are not supported");
                out.put((String) e.getKey(), convertToPlainJavaTypes(e.getValue()));
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object v : (List<?>) value) out.add(convertToPlainJavaTypes(v));
            return out;
        }
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number) return value;
        throw new DatabaseException("Class " + value.getClass().getName() + " is not a supported value type");
    }
}
