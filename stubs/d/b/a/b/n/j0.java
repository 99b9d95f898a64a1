// Stand-in for Play services' task implementation; the work is in j.
package d.b.a.b.n;

public class j0<T> extends j<T> {
}
