// Stand-in for Play services GooglePlayServicesUtilLight: the client library's version code.
package com.google.android.gms.common;

public final class GooglePlayServicesUtilLight {
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;
}
