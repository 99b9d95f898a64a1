// Stand-in for Play services FusedLocationProviderClient: hands on to LocationManager's GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    public FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Each GPS fix reaches the callback as a LocationResult on the given looper, at most once per
     * fastest interval.
     */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(List.of(location)));
            }

            @Override
            public void onLocationChanged(List<Location> locations) {
                callback.onLocationResult(new LocationResult(locations));
            }
        };
        synchronized (listeners) {
            removeLocationUpdates(callback);
            listeners.put(callback, listener);
        }
        // Only GPS is asked, with fastestInterval as the minimum time; the real client fuses
        // providers per the request's priority and returns a Task.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.fastestInterval, 0f, listener, looper);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) {
            manager.removeUpdates(listener);
        }
    }
}
