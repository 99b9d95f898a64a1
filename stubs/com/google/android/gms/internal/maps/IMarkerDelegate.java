// Stand-in for the Maps IMarkerDelegate: a marker's position, title and visibility.
package com.google.android.gms.internal.maps;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public class IMarkerDelegate {
    public LatLng position;
    public String title;
    public boolean visible;

    public IMarkerDelegate(LatLng position, String title, boolean visible) {
        this.position = position;
        this.title = title;
        this.visible = visible;
    }

    public void setPosition(LatLng point) throws RemoteException {
        position = point;
    }
}
