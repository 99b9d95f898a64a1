// Stand-in for the Maps ICameraUpdateFactoryDelegate: camera updates that move the map delegate's camera.
package com.google.android.gms.maps.internal;

import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.LatLng;

import java.util.function.Consumer;

public class ICameraUpdateFactoryDelegate {
    /** Centre on a point at a zoom level. */
    public ObjectWrapper newLatLngZoom(LatLng target, float zoom) throws RemoteException {
        Consumer<IGoogleMapDelegate> update = map -> {
            map.target = target;
            map.zoom = zoom;
        };
        return new ObjectWrapper(update);
    }
}
