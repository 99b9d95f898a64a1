// Stand-in for Firebase DatabaseException.
package d.b.b.n;

public class e_2 extends RuntimeException {
    public e_2(String message) {
        super(message);
    }
}
