// Stand-in for the Maps map view and map delegates (a renderer, not rebuilt): keeps the map's
// type, camera (target, zoom, bounds for the target) and markers; draws nothing.
package d.b.a.b.j.e;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import d.b.a.b.h.g.g;
import d.b.a.b.j.a_2;
import d.b.a.b.j.h;
import d.b.a.b.j.i;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class m {
    public int mapType = 1;
    public LatLng target = new LatLng(0, 0);
    public float zoom = 2f;
    public LatLngBounds bounds;
    public final List<g> markers = new ArrayList<>();

    public void onCreate(Bundle saved) {
        if (saved != null && saved.containsKey("map_zoom")) {
            mapType = saved.getInt("map_type");
            target = new LatLng(saved.getDouble("map_lat"), saved.getDouble("map_lng"));
            zoom = saved.getFloat("map_zoom");
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    /** onPause */
    public void a0() throws RemoteException {
    }

    /** onStop */
    public void Y() throws RemoteException {
    }

    public void onDestroy() {
    }

    public void onLowMemory() throws RemoteException {
    }

    /** onSaveInstanceState */
    public void z0(Bundle out) throws RemoteException {
        out.putInt("map_type", mapType);
        out.putDouble("map_lat", target.latitude);
        out.putDouble("map_lng", target.longitude);
        out.putFloat("map_zoom", zoom);
    }

    /** getMapAsync: the callback gets the map on the main thread. */
    public void B(h callback) throws RemoteException {
        new Handler(Looper.getMainLooper()).post(() -> callback.b(new a_2(this)));
    }

    public void clear() throws RemoteException {
        markers.clear();
    }

    /** setMapType */
    public void l(int type) throws RemoteException {
        mapType = type;
    }

    /** moveCamera */
    @SuppressWarnings("unchecked")
    public void u(ObjectWrapper update) throws RemoteException {
        ((Consumer<m>) update.wrapped).accept(this);
        keepInBounds();
    }

    /** setLatLngBoundsForCameraTarget */
    public void T(LatLngBounds targetBounds) throws RemoteException {
        bounds = targetBounds;
        keepInBounds();
    }

    /** setOnCameraIdleListener: the listener has no callback to run. */
    public void t0(i listener) throws RemoteException {
    }

    /** addMarker */
    public g y0(d.b.a.b.j.f.c_2 options) throws RemoteException {
        g marker = new g(options.c, options.d_5, options.visible);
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
