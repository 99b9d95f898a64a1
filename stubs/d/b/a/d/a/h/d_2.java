// Stand-in for the Play Core task executors: `a` runs on the main thread.
package d.b.a.d.a.h;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class d_2 {
    public static final Executor a = command -> new Handler(Looper.getMainLooper()).post(command);
}
