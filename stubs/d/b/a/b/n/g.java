// Stand-in for Play services OnSuccessListener.
package d.b.a.b.n;

public interface g<T> {
    void b(T result);
}
