// Stand-in for Play services TaskCompletionSource: completes its task a.
package d.b.a.b.n;

public class k<T> {
    public final j0<T> a = new j0<>();

    /** trySetResult */
    public boolean b(T result) {
        return a.complete(result, null);
    }

    /** trySetException */
    public boolean c(Exception e) {
        return a.complete(null, e);
    }
}
