// Stand-in for Play services LocationAvailability (passed to LocationCallback).
package com.google.android.gms.location;

public class LocationAvailability {
}
