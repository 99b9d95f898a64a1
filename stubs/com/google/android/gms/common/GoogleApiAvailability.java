// Stand-in for Play services GoogleApiAvailability: this host has a current Play services.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** 0 (SUCCESS) when the installed version meets the minimum, else 2 (SERVICE_VERSION_UPDATE_REQUIRED). */
    public int isGooglePlayServicesAvailable(Context context, int minVersion) {
        return minVersion <= GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE ? 0 : 2;
    }
}
