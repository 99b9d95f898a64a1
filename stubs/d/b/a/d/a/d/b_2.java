// Stand-in for the Play Core install state listener.
package d.b.a.d.a.d;

public interface b_2 {
    void a(Object state);
}
