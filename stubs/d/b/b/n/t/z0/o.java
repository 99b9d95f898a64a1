// Stand-in for Firebase Database Validation: keys may not hold . $ # [ ] / or control characters.
package d.b.b.n.t.z0;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class o {
    /** characters that may not appear in a path */
    public static final Pattern a = Pattern.compile("[\\[\\]\\.#$\\u0000-\\u001f\\u007f]");

    /** validateWritableObject */
    public static void c(Object value) {
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                String key = String.valueOf(e.getKey());
                if (key.isEmpty() || key.contains("/") || a.matcher(key).find())
                    throw new com.google.firebase.database.DatabaseException("Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
                c(e.getValue());
            }
        } else if (value instanceof List) {
            for (Object v : (List<?>) value) c(v);
        } else if (value instanceof Double && (((Double) value).isNaN() || ((Double) value).isInfinite())) {
            throw new com.google.firebase.database.DatabaseException("Invalid value: " + value);
        }
    }
}
