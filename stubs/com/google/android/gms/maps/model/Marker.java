// Stand-in for the Maps Marker: a handle on a marker delegate of the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.internal.maps.IMarkerDelegate;

public class Marker {
    public final IMarkerDelegate delegate;

    public Marker(IMarkerDelegate marker) {
        delegate = marker;
    }

    public void setVisible(boolean visible) {
        delegate.visible = visible;
    }
}
