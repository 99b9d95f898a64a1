// Stand-in for Firebase Database Utilities: assertions and the push-id alphabet.
package d.b.b.n.t.z0;

public class n {
    public static final char[] a = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz".toCharArray();

    /** hardAssert */
    public static void b(boolean condition, String message) {
        if (!condition) throw new AssertionError("hardAssert failed: " + message);
    }
}
