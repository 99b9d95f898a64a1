// Stand-in for Play services LocationRequest: the fields LocationHelper writes.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public int priority = 102;
    /** Update interval, ms. */
    public long interval = 3600000L;
    /** Fastest interval, ms. */
    public long fastestInterval = 600000L;
    /** Whether the fastest interval was set explicitly. */
    public boolean explicitFastestInterval;

    public static void checkInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
    }
}
