// Stand-in for Play services LocationSettingsRequest: the requests whose settings are checked.
package com.google.android.gms.location;

import java.util.List;

public class LocationSettingsRequest {
    public final List<LocationRequest> locationRequests;

    public LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow, boolean needBle, Object unused) {
        locationRequests = requests;
    }
}
