// Stand-in for Play services LocationRequest: the fields LocationHelper writes.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** Priority. */
    public int c = 102;
    /** Update interval, ms. */
    public long d_5 = 3600000L;
    /** Fastest interval, ms. */
    public long e = 600000L;
    /** Whether the fastest interval was set explicitly. */
    public boolean f;

    /** Checks an interval. */
    public static void g(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
    }
}
