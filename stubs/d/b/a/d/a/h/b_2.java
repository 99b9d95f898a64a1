// Stand-in for the Play Core task success listener.
package d.b.a.d.a.h;

public interface b_2<T> {
    void onSuccess(T result);
}
