// Stand-in for the Maps RuntimeRemoteException.
package d.b.a.b.j.f;

import android.os.RemoteException;

public class d_2 extends RuntimeException {
    public d_2(RemoteException cause) {
        super(cause);
    }
}
