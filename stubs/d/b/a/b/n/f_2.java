// Stand-in for Play services OnFailureListener.
package d.b.a.b.n;

public interface f_2 {
    void a(Exception e);
}
