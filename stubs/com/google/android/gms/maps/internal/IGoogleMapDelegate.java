// Stand-in for the Maps IGoogleMapDelegate (a renderer, not rebuilt): keeps the map's type, camera
// (target, zoom, bounds for the target) and markers; draws nothing.
package com.google.android.gms.maps.internal;

import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.IMarkerDelegate;
import com.google.android.gms.maps.OnCameraIdleListenerWrapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A class with public camera and marker fields; the real IGoogleMapDelegate is a binder interface
 * to the Maps renderer.
 */
public class IGoogleMapDelegate {
    public int mapType = 1;
    public LatLng target = new LatLng(0, 0);
    public float zoom = 2f;
    public LatLngBounds bounds;
    public final List<IMarkerDelegate> markers = new ArrayList<>();

    public void clear() throws RemoteException {
        markers.clear();
    }

    public void setMapType(int type) throws RemoteException {
        mapType = type;
    }

    @SuppressWarnings("unchecked")
    public void moveCamera(ObjectWrapper update) throws RemoteException {
        ((Consumer<IGoogleMapDelegate>) update.wrapped).accept(this);
        // No camera idle listener is called after the move, unlike the real map.
        keepInBounds();
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds targetBounds) throws RemoteException {
        bounds = targetBounds;
        keepInBounds();
    }

    /** The listener has no callback to run. */
    public void setOnCameraIdleListener(OnCameraIdleListenerWrapper listener) throws RemoteException {
    }

    public IMarkerDelegate addMarker(MarkerOptions options) throws RemoteException {
        IMarkerDelegate marker = new IMarkerDelegate(options.position, options.title, options.visible);
        markers.add(marker);
        return marker;
    }

    private void keepInBounds() {
        if (bounds != null && !bounds.contains(target)) {
            double lat = Math.max(bounds.southwest.latitude, Math.min(bounds.northeast.latitude, target.latitude));
            double west = bounds.southwest.longitude;
            double east = bounds.northeast.longitude;
            double lng = (west <= east) ? Math.max(west, Math.min(east, target.longitude))
                    : (Math.abs(target.longitude - west) < Math.abs(target.longitude - east) ? west : east);
            target = new LatLng(lat, lng);
        }
    }
}
