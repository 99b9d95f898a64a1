// Stand-in for a library string helper: q joins two strings.
package d.a.a.a;

public final class a_2 {
    public static String q(String a, String b) {
        return a + b;
    }
}
