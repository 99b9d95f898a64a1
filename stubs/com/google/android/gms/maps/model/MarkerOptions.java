// Stand-in for the Maps MarkerOptions: position, title and visibility.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    public LatLng position;
    public String title;
    public boolean visible = true;
}
