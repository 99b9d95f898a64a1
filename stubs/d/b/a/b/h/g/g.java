// Stand-in for the Maps marker delegate: a marker's position, title and visibility.
package d.b.a.b.h.g;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public class g {
    public LatLng position;
    public String title;
    public boolean visible;

    public g(LatLng position, String title, boolean visible) {
        this.position = position;
        this.title = title;
        this.visible = visible;
    }

    /** Moves the marker. */
    public void d0(LatLng point) throws RemoteException {
        position = point;
    }
}
