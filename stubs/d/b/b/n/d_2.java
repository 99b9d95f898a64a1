// Stand-in for Firebase DatabaseError (obfuscated name).
package d.b.b.n;

public class d_2 {
    public final String b;

    public d_2(String message) {
        b = message;
    }
}
