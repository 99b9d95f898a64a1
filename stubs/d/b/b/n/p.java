// Stand-in for Firebase Database ValueEventListener (obfuscated name).
package d.b.b.n;

public interface p {
    /** onCancelled */
    void a(d_2 error);

    /** onDataChange */
    void b(c_2 snapshot);
}
