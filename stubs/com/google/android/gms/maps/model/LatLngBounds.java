// Stand-in for Maps LatLngBounds: a south-west and a north-east corner.
package com.google.android.gms.maps.model;

/**
 * Lacks the equals and hashCode of the Maps class, so two bounds with equal corners compare by
 * identity.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        double w = southwest.longitude;
        double e = northeast.longitude;
        boolean lng = (w <= e) ? (w <= point.longitude && point.longitude <= e)
                : (w <= point.longitude || point.longitude <= e);
        return lng && southwest.latitude <= point.latitude && point.latitude <= northeast.latitude;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
