// Stand-in for Firebase Validation: keys may not hold . $ # [ ] / or control characters.
package com.google.firebase.database.core.utilities;

import com.google.firebase.database.DatabaseException;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Validation {
    /** characters that may not appear in a path */
    public static final Pattern INVALID_PATH_REGEX = Pattern.compile("[\\[\\]\\.#$\\u0000-\\u001f\\u007f]");

    public static void validateWritableObject(Object value) {
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                String key = String.valueOf(e.getKey());
                if (key.isEmpty() || key.contains("/") || INVALID_PATH_REGEX.matcher(key).find())
                    throw new DatabaseException("Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
                validateWritableObject(e.getValue());
            }
        } else if (value instanceof List) {
            for (Object v : (List<?>) value) validateWritableObject(v);
        } else if (value instanceof Double && (((Double) value).isNaN() || ((Double) value).isInfinite())) {
            throw new DatabaseException("Invalid value: " + value);
        }
    }
}
