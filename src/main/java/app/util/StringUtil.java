/*
 * Small StringBuilder shortcuts: start a builder from one string, join two strings into a new
 * builder, or append two to a given builder and return its text.
 */
package app.util;

public class StringUtil {
    public static StringBuilder startBuilder(String start) {
        return new StringBuilder().append(start);
    }

    public static StringBuilder joinToBuilder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static String appendToString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
