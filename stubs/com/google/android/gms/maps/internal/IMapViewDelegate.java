// Stand-in for the Maps IMapViewDelegate (a renderer, not rebuilt): runs the map view's lifecycle
// on its map delegate, whose state it saves and restores; draws nothing.
package com.google.android.gms.maps.internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallbackWrapper;
import com.google.android.gms.maps.model.LatLng;

public class IMapViewDelegate {
    public final IGoogleMapDelegate map = new IGoogleMapDelegate();

    public void onCreate(Bundle saved) {
        if (saved != null && saved.containsKey("map_zoom")) {
            map.mapType = saved.getInt("map_type");
            map.target = new LatLng(saved.getDouble("map_lat"), saved.getDouble("map_lng"));
            map.zoom = saved.getFloat("map_zoom");
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() throws RemoteException {
    }

    public void onStop() throws RemoteException {
    }

    public void onDestroy() {
    }

    public void onLowMemory() throws RemoteException {
    }

    public void onSaveInstanceState(Bundle out) throws RemoteException {
        out.putInt("map_type", map.mapType);
        out.putDouble("map_lat", map.target.latitude);
        out.putDouble("map_lng", map.target.longitude);
        out.putFloat("map_zoom", map.zoom);
    }

    /** The callback gets the map on the main thread. */
    public void getMapAsync(OnMapReadyCallbackWrapper callback) throws RemoteException {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(new GoogleMap(map)));
    }
}
