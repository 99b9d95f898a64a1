// Stand-in for the Maps GoogleMap: a handle on the map delegate.
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.IGoogleMapDelegate;

public class GoogleMap {
    public final IGoogleMapDelegate delegate;

    public GoogleMap(IGoogleMapDelegate map) {
        delegate = map;
    }

    public interface OnCameraIdleListener {
    }
}
