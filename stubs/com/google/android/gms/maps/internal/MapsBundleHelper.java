// Stand-in for the Maps bundle helper: copies state between the fragment's and the map's bundles.
package com.google.android.gms.maps.internal;

import android.os.Bundle;

public final class MapsBundleHelper {
    public static void copy(Bundle from, Bundle to) {
        if (from != null && to != null) {
            to.putAll(from);
        }
    }
}
