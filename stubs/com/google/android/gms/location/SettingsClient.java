// Stand-in for Play services SettingsClient: answers from LocationManager whether the providers
// the requests need are enabled.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class SettingsClient {
    private final Context context;

    public SettingsClient(Context context) {
        this.context = context;
    }

    /**
     * Succeeds when GPS is enabled (high accuracy) or any provider is (other priorities). Otherwise
     * fails with RESOLUTION_REQUIRED and the location settings screen when the device has the
     * provider, or SETTINGS_CHANGE_UNAVAILABLE when it has none.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean needsGps = false;
        for (LocationRequest r : request.locationRequests) {
            needsGps |= r.priority == LocationRequest.PRIORITY_HIGH_ACCURACY;
        }
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean ok = request.locationRequests.isEmpty() || gps
                || (!needsGps && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        TaskCompletionSource<LocationSettingsResponse> source = new TaskCompletionSource<>();
        if (ok) {
            source.trySetResult(new LocationSettingsResponse());
        } else if (manager.getAllProviders().contains(needsGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER)) {
            Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            PendingIntent resolution = PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_IMMUTABLE);
            source.trySetException(new ResolvableApiException(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Resolution required", resolution));
        } else {
            source.trySetException(new ApiException(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, "Settings change unavailable"));
        }
        return source.getTask();
    }
}
