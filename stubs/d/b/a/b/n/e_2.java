// Stand-in for Play services OnCompleteListener (obfuscated name).
package d.b.a.b.n;

public interface e_2<T> {
    void a(j<T> task);
}
