// Stand-in for Play services version constants.
package d.b.a.b.e;

public final class f_2 {
    public static final int a = 12451000;
}
