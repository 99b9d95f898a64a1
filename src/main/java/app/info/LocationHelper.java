/*
 * Tracks the device position through the fused location provider and reports, over the app's local
 * broadcast manager, which configured campus zones the latest fix falls outside. initialize must
 * run first: it loads the zones from string-array resources, creates the clients and an unstarted
 * callback thread, builds the request and starts an asynchronous settings check whose outcome is
 * broadcast separately. startTracking then starts that thread, and updates reach
 * handleLocationResult on it. Two monitors split the state: lock covers tracking, the clients, the
 * zones and lastLocation, while statusLock covers the settings status and the activity used to
 * show a resolution dialog.
 */
package app.info;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.location.Location;
import android.os.HandlerThread;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.MainApplication;

import ca.mattawa.info.R;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationHelper {

    /**
     * Progress of the settings check: CHECKING while a request is pending, and OKAY or INCOMPATIBE
     * once the listener has a definite answer.
     */
    public enum LocationStatus {
        UNKNOWN,
        CHECKING,
        OKAY,
        INCOMPATIBE
    }

    public LocationHelper()
    {
        lock = new Object();
        locationClient = null;
        locationRequest = null;
        tracking = false;

        locationThread = null;

        statusLock = new Object();

        settingsClient = null;

        status = LocationStatus.UNKNOWN;

        activity = null;

        // Runs on the main thread, as registered in checkSettings. A successful result sets OKAY
        // and broadcasts true. It takes statusLock because status and activity are shared with
        // checkSettings.
        settingsListener = new OnCompleteListener<LocationSettingsResponse>()
        {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task)
            {
                try {
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    synchronized (statusLock)
                    {
                        status = LocationStatus.OKAY;
                        broadcastSettings(true);
                    }
                }
                catch (ApiException exception)
                {
                    synchronized (statusLock)
                    {
                        switch (exception.getStatusCode())
                        {
                            // The user can fix the settings, so the system dialog is started from
                            // the activity stored by checkSettings. A failure to start it is
                            // ignored and leaves status unchanged.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                                try {
                                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                                    resolvable.startResolutionForResult(activity, 11870);
                                }
                                catch (IntentSender.SendIntentException | ClassCastException cannotIgnore)
                                {
                                }
                                break;
                            // The device cannot meet the request at all, so the status becomes
                            // INCOMPATIBE and false is broadcast. Any other status code changes
                            // nothing.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                status = LocationStatus.INCOMPATIBE;
                                broadcastSettings(false);
                        }
                    }
                }
            }
        };

        lastLocation = null;

        locationCallback = new LocationCallback()
        {
            @Override
            public void onLocationResult(LocationResult result)
            {
                // Holding lock orders this update with getLastLocation, initialize and the
                // tracking calls, which share these fields.
                synchronized (lock)
                {
                    handleLocationResult(result);
                }
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {

            }
        };

        campusNames = null;
        campuses = null;
        campusMap = null;
    }

    /**
     * Called under lock from the location callback thread. Uses only the newest fix in the batch.
     * A null result, an empty batch or a latitude below -90 returns without a broadcast and keeps
     * the previous lastLocation.
     */
    private void handleLocationResult(LocationResult locationData)
    {
        if (locationData == null) {
            return;
        }

        List<Location> locs = locationData.locations;
        Location currentLoc = (locs.size() == 0) ? null : locs.get(locs.size() - 1);
        if (currentLoc == null)
        {
            return;
        }

        // No real latitude lies below -90, so the fix is logged to Crashlytics and dropped.
        if (currentLoc.getLatitude() < -90.0)
        {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("Android latitude is negative!");
            currentLoc = null;
        }

        //flag true for each campus that is outside the zone
        if (currentLoc == null) {
            return;
        }
        lastLocation = currentLoc;
        double lat = lastLocation.getLatitude();
        double lng = lastLocation.getLongitude();

        String[] outside;
        GeoZone current;
        // Without loaded zones the broadcast still goes out, carrying an empty array.
        if (campuses == null || campuses.length == 0) {
           outside = new String[0];
        }
        else {
            // Two passes. The first stores each zone's isOutsideSpan result in its flagged field
            // and counts the flagged zones, so the second can fill an array of exact size.
            // Example: zones A, B and C with only B flagged give failed = 1 and outside = {"B"}.
            int failed = 0;
            int len = campuses.length;
            for (int i = 0; i < len; i++) {
                current = campuses[i];
                if (current.flagged = current.isOutsideSpan(lat, lng)) {
                    failed++;
                }
            }
            outside = new String[failed];
            if (failed > 0) {
                failed = 0;
                for (int i = 0; i < len; i++) {
                    current = campuses[i];
                    if (current.flagged) {
                        outside[failed++] = current.name;
                    }
                }
            }
        }

        // Receivers get each flagged zone name under "LocKey". Zones that are not flagged are not
        // listed.
        LocalBroadcastManager manager = MainApplication.instance.localBroadcastManager;
        Intent intent = new Intent("LocationBroadcast");
        intent.putExtra("LocKey", outside);
        manager.sendBroadcast(intent);
    }

    /**
     * Returns a copy, so callers cannot change the shared fix. Returns null until the first
     * accepted update.
     */
    public Location getLastLocation()
    {
        synchronized (lock)
        {
            if (lastLocation == null) {
                return null;
            }
            return new Location(lastLocation);
        }
    }

    public boolean isTracking()
    {
        synchronized (lock)
        {
            return tracking;
        }
    }

    /**
     * Builds the request once, and later calls keep it. It does not synchronize itself; initialize
     * calls it while holding lock.
     */
    public final void createLocationRequest()
    {
        if (locationRequest == null)
        {
            locationRequest = new LocationRequest();

            // priority, interval and fastest interval are written straight into the request
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
            LocationRequest.checkInterval(LOCATION_UPDATE_INTERVAL);
            locationRequest.interval = LOCATION_UPDATE_INTERVAL;
            if (!locationRequest.explicitFastestInterval)
            {
                locationRequest.fastestInterval = (long) (LOCATION_UPDATE_INTERVAL / 6.0);
            }
            // The final fastest interval is LOCATION_FASTER_UPDATES, 4000 / 8 = 500 ms. It
            // replaces the 4000 / 6.0 ≈ 666 ms set just above.
            LocationRequest.checkInterval(LOCATION_FASTER_UPDATES);
            locationRequest.explicitFastestInterval = true;
            locationRequest.fastestInterval = LOCATION_FASTER_UPDATES;
        }
    }

    /**
     * Can be called again, because each piece is created only if it is absent. A ParseException
     * from the resources is rethrown as IllegalArgumentException. With an empty name array,
     * campuses stays null and loading is tried again on the next call. Always returns true.
     */
    public boolean initialize(Activity activity)
    {
        synchronized (lock) {
            if (campuses == null) {
                try {
                    loadCampuses();
                } catch (ParseException e1) {
                    throw new IllegalArgumentException("XML resource has bad data: " + e1.getMessage());
                }
            }

            if (locationClient == null) {
                // Both clients are built from the activity passed to the first call that gets this
                // far; later calls keep them.
                locationClient = new FusedLocationProviderClient(activity);
                settingsClient = new SettingsClient(activity);
            }

            // The thread is only created here. startTracking starts it before requesting updates
            // on its looper.
            if (locationThread == null)
            {
                //this method doesn't start it.
                locationThread = new HandlerThread("LocationCallbackThread");
            }
            createLocationRequest();

            // Called while holding lock, so the lock order is lock then statusLock. The settings
            // listener takes only statusLock.
            checkSettings(activity);
            return true;
        }
    }

    /**
     * Needs settingsClient, so initialize must have run. A call made while a check is pending
     * returns at once. The activity is stored for the resolution dialog, and the result arrives on
     * the main thread through settingsListener.
     */
    public final void checkSettings(Activity activity)
    {
        synchronized (statusLock)
        {
            if (status == LocationStatus.CHECKING) { return; }
            status = LocationStatus.CHECKING;
            this.activity = activity;

            // The list is empty if createLocationRequest has not run yet.
            ArrayList<LocationRequest> requests = new ArrayList<>();
            if (locationRequest != null) {
                requests.add(locationRequest);
            }
            LocationSettingsRequest request = new LocationSettingsRequest(requests, false, false, null);
            Task<LocationSettingsResponse> settingsTask = settingsClient.checkLocationSettings(request);
            settingsTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, settingsListener);
        }
    }

    /**
     * Returns false when initialize has not created the client or tracking is already on. The
     * thread is started only when it is not alive. HandlerThread.getLooper waits until the thread
     * is running, so updates then reach locationCallback on that thread.
     */
    public boolean startTracking()
    {
        synchronized (lock) {
            Log.i("LocationHelper", "startTracking A : " + (locationClient != null) + ", ru: " + tracking);

            if (locationClient != null && !tracking) {
                if (!locationThread.isAlive()) {
                    locationThread.start();
                }

                tracking = true;
                locationClient.requestLocationUpdates(locationRequest, locationCallback, locationThread.getLooper());

                return true;
            }
            return false;
        }
    }

    /**
     * Returns false if tracking was off. Updates are removed but locationThread keeps running, so
     * a later startTracking reuses it.
     */
    public boolean stopTracking() {
        synchronized (lock) {
            if (!tracking) {
                return false;
            }
            locationClient.removeLocationUpdates(locationCallback);

            tracking = false;

            return true;
        }
    }

    /**
     * Sends the settings outcome to receivers of "LocationSettingsBroadcast" under
     * "LocSettingsKey". Always returns true.
     */
    public final boolean broadcastSettings(boolean checkOkay)
    {
        LocalBroadcastManager manager = MainApplication.instance.localBroadcastManager;
        Intent intent = new Intent("LocationSettingsBroadcast");
        intent.putExtra("LocSettingsKey", checkOkay);
        manager.sendBroadcast(intent);
        return true;
    }

    /**
     * Reads five parallel string arrays, with one zone per index. A count mismatch, an empty name,
     * an unparsable number or a failed bound check throws ParseException with offset 0.
     * campusNames is set only after every entry has passed.
     */
    public void loadCampuses() throws ParseException {
        Resources res = MainApplication.getAppResources();

        String[] campusRawNames = res.getStringArray(R.array.campus_name);

        //NORTH - SOUTH
        String[] campusRawNBounds = res.getStringArray(R.array.campus_north_bound);
        String[] campusRawSBounds = res.getStringArray(R.array.campus_south_bound);

        //EAST - WEST
        String[] campusRawEBounds = res.getStringArray(R.array.campus_east_bound);
        String[] campusRawWBounds = res.getStringArray(R.array.campus_west_bound);

        if (campusRawNames.length == 0) {
            return;
        }
        if (campusRawNBounds.length != campusRawNames.length) {
            throw new ParseException("NBounds count mismatch!", 0);
        }
        if (campusRawSBounds.length != campusRawNames.length) {
            throw new ParseException("SBounds count mismatch!", 0);
        }
        if (campusRawEBounds.length != campusRawNames.length) {
            throw new ParseException("EBounds count mismatch!", 0);
        }
        if (campusRawWBounds.length != campusRawNames.length) {
            throw new ParseException("WBounds count mismatch!", 0);
        }

        // A repeated name replaces the earlier zone in campusMap, while campuses keeps both
        // entries.
        campusMap = new HashMap<>(campusRawNames.length);
        campuses = new GeoZone[campusRawNames.length];
        for (int i = 0; i < campusRawNames.length; i++)
        {
            String campusName = campusRawNames[i];
            if (campusName.isEmpty()) {
                throw new ParseException("The Campus name must not be empty!", 0);
            }

            double north;
            double south;
            double east;
            double west;
            try {
                north = Double.parseDouble(campusRawNBounds[i]);
                south = Double.parseDouble(campusRawSBounds[i]);
                east = Double.parseDouble(campusRawEBounds[i]);
                west = Double.parseDouble(campusRawWBounds[i]);
            } catch (NumberFormatException nfe) {
                throw new ParseException("Could not convert a bound for : " + campusName, 0);
            }

            //BEGIN --- BOUNDING CHECKS
            if ((north  > 90.0) || (north < -90.0) ||
                (south > 90.0) || (south < -90.0)) {
                throw new ParseException("Latitudes out of bounds for " + campusName, 0);
            }

            // A north bound equal to the south bound is rejected, so each zone has positive
            // height.
            if (north <= south) {
                throw new ParseException("North must be north of south for " + campusName, 0);
            }

            // Longitudes must lie in [-180, 180] and must differ; their order is not checked.
            if ((east > 180.0) || (east < -180.0) || (west > 180.0) || (west < -180.0)) {
                throw new ParseException("Longtitude out of bounds for " + campusName, 0);
            }

            if (east == west) {
                throw new ParseException("Campus Must Have width for " + campusName, 0);
            }

            // East 180 with west -180 names a single meridian, so this pair is rejected just like
            // equal values.
            if (((Math.abs(east) == 180.0) && (Math.abs(west) == 180.0))) {
                throw new ParseException("Campus Must Have width for " + campusName, 0);
            }
            //END --- BOUNDING CHECKS

            GeoZone newCampus = new GeoZone(campusName, north, south, east, west);
            campusMap.put(newCampus.name, newCampus);
            campuses[i] = newCampus;
        }
        campusNames = campusRawNames;
    }

    /**
     * Guards tracking, the clients, locationThread, the campus data and lastLocation.
     */
    public final Object lock;

    public FusedLocationProviderClient locationClient;
    public LocationRequest locationRequest;

    public boolean tracking;

    public HandlerThread locationThread;

    /**
     * Guards status and activity for checkSettings and settingsListener.
     */
    public final Object statusLock;

    public SettingsClient settingsClient;
    public LocationStatus status;

    public Activity activity;
    public OnCompleteListener<LocationSettingsResponse> settingsListener;

    public Location lastLocation;

    public LocationCallback locationCallback;

    /**
     * Milliseconds between regular location updates.
     */
    private final static int LOCATION_UPDATE_INTERVAL = 4000;
    private final static int LOCATION_FASTER_UPDATES = LOCATION_UPDATE_INTERVAL / 8;

    public String[] campusNames;
    public GeoZone[] campuses;
    public Map<String, GeoZone> campusMap;
}
