// Stand-in for the Maps internal wrapper of an OnMapReadyCallback.
package com.google.android.gms.maps;

public class OnMapReadyCallbackWrapper {
    public final OnMapReadyCallback callback;

    public OnMapReadyCallbackWrapper(OnMapReadyCallback callback) {
        this.callback = callback;
    }

    public void onMapReady(GoogleMap map) {
        callback.onMapReady(map);
    }
}
