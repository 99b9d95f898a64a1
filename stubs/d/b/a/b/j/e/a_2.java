// Stand-in for the Maps camera update factory: updates that move the map stand-in's camera.
package d.b.a.b.j.e;

import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.LatLng;

import java.util.function.Consumer;

public class a_2 {
    /** Centre on a point at a zoom level. */
    public ObjectWrapper X(LatLng target, float zoom) throws RemoteException {
        Consumer<m> update = map -> {
            map.target = target;
            map.zoom = zoom;
        };
        return new ObjectWrapper(update);
    }
}
