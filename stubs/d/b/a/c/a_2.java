// Stand-in for the app-update component holder (a, B).
package d.b.a.c;

public class a_2 {
    public static d.b.a.d.a.a.u a;

    public static <T> void B(T instance, Class<T> type) {
        if (instance == null) throw new IllegalStateException(type.getCanonicalName() + " must be set");
    }
}
