// Stand-in for Play services LocationSettingsResponse (a successful settings check).
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
