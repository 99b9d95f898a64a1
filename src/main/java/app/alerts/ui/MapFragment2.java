/*
 * Shows a map framed on the campus zone and keeps a marker on the user's last known location while
 * tracking is on. onCreateView inflates the layout, drives the MapView's own lifecycle helper
 * directly, and looks up the GeoZone for the first campus name to derive bounds and center. It
 * then requests the map with this fragment as the callback. onMapReady stores the GoogleMap and,
 * when bounds were found, moves the camera to center and keeps the camera target inside bounds.
 * Most lifecycle methods forward to the map view's delegate when it exists, or else queue or drop
 * steps on its helper; onLocationBroadcast and onTrackingDisabled show, move or hide userMarker.
 */
package app.alerts.ui;

import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import ca.mattawa.info.R;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.OnCreateStep;
import com.google.android.gms.dynamic.OnResumeStep;
import com.google.android.gms.dynamic.OnStartStep;
import com.google.android.gms.internal.maps.IMarkerDelegate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnCameraIdleListenerWrapper;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnMapReadyCallbackWrapper;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.MapsBundleHelper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.Map;
import java.util.Objects;

import app.core.AppModel;
import app.info.GeoZone;
import app.info.LocationHelper;

/**
 * A fragment that shows a map of the campus, with a marker for the user location.
 */
public class MapFragment2 extends MapFragment implements OnMapReadyCallback
{
    // The Google Maps handle
    public MapView mapView;
    /**
     * Null until onMapReady stores it; onLocationBroadcast requires it to be set when it adds the
     * marker.
     */
    public GoogleMap googleMap;
    /**
     * Created by the first on-campus broadcast and moved by later ones; it is hidden rather than
     * removed when off campus or when tracking stops.
     */
    public Marker userMarker;
    /**
     * bounds and center are set together in onCreateView, and only when a campus zone is found;
     * onMapReady tests bounds alone, which is enough because center is non-null whenever bounds
     * is.
     */
    public LatLngBounds bounds;
    public LatLng center;

    // Base constructor
    public MapFragment2 ( )
    {
        super ();
        // Starting these as null makes onMapReady skip camera set-up unless onCreateView finds a
        // zone.
        userMarker = null;
        bounds = null;
        center = null;
    }

    // Create the fragment
    @Override
    public void onActivityCreated ( Bundle savedInstanceState )
    {
        // The fragment framework checks this flag after each lifecycle callback and raises an
        // error when it is false; setting it here meets that check without running the superclass
        // method.
        mCalled = true;
    }

    // Create the view to be interacted with
    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstance )
    {
        // Prepare the view
        View view = inflater.inflate ( R.layout.fragment_google_map, viewGroup, false );
        // layout, trackButton and statusText are inherited fields, filled from the inflated view.
        layout = view.findViewById ( R.id.GMAP_LAYOUT );
        LinearLayout topl = view.findViewById ( R.id.GMAP_TOPL );
        trackButton = view.findViewById ( R.id.GMAP_BTNSS );
        statusText = view.findViewById ( R.id.GMAP_STATUS );

        // Start the map view
        mapView = view.findViewById ( R.id.GMAP_VIEW );
        // Fails here with a clear error if the layout has no map view, rather than later inside
        // the lifecycle helper.
        Objects.requireNonNull ( mapView );

        // Allow all thread operations while the map view restores its state
        StrictMode.ThreadPolicy origPolicy = StrictMode.getThreadPolicy ( );
        // The builder starts from the current policy, and permitAll lifts its limits so that any
        // disk or network work done while the map restores state is not reported as a StrictMode
        // violation.
        StrictMode.setThreadPolicy ( new StrictMode.ThreadPolicy.Builder ( origPolicy )
                .permitAll ( ).build ( ) );
        try {
            // Runs the map view's create step now if its delegate exists, or queues it together
            // with the saved state until the delegate does exist.
            DeferredLifecycleHelper mapHelper = mapView.lifecycleHelper;
            mapHelper.runOrQueue ( savedInstance, new OnCreateStep ( mapHelper, savedInstance ) );
            // If no delegate exists even after the create step, the helper puts a Google Play
            // services message in place of the map.
            if ( mapView.lifecycleHelper.delegate == null ) {
                DeferredLifecycleHelper.showGooglePlayUnavailableMessage ( mapView );
            }
        }
        finally {
            // Done in finally so the original policy comes back even if the create step throws;
            // only this block runs with the relaxed policy.
            StrictMode.setThreadPolicy ( origPolicy );
        }

        // Create the click animation
        buttonAnimation = AnimationUtils.loadAnimation ( getContext ( ), R.anim.bounce_fast );

        // trackClickListener is inherited and handles taps on the tracking button.
        trackButton.setOnClickListener ( trackClickListener );

        // Initial location test
        Log.i ( "MapGM", "initLocationData A" );
        // Reset first so that a view created when no campus names exist does not keep an earlier
        // name.
        campusName = null;
        String[] campusNames = AppModel.instance.locationHelper.campusNames;
        if ( campusNames != null && campusNames.length > 0 ) {
            // Only the first campus name is used to choose the zone.
            campusName = campusNames[0];
        }
        Log.i ( "MapGM", "initLocationData B" );
        LocationHelper helper = AppModel.instance.locationHelper;
        GeoZone zone = null;
        // Reads campusMap while holding helper.lock; a null map or a name missing from it leaves
        // zone null.
        synchronized ( helper.lock ) {
            Map<String, GeoZone> zones = helper.campusMap;
            if ( zones != null ) {
                zone = zones.get ( campusName );
            }
        }
        campusZone = zone;
        Log.i ( "MapGM", "initLocationData C: " + ( campusZone != null ) );
        if ( campusZone != null )
        {
            // LocationHelper builds each zone with its west edge in eastBound and its east edge in
            // westBound.
            LatLng sw = new LatLng ( campusZone.southBound, campusZone.eastBound );
            LatLng ne = new LatLng ( campusZone.northBound, campusZone.westBound );
            // LatLngBounds throws IllegalArgumentException when the southwest latitude is greater
            // than the northeast latitude.
            bounds = new LatLngBounds ( sw, ne );
            Log.i ( "MapGM", "initLocationData D: " + bounds.toString ( ) );
            // The center is the midpoint of the edges: for example, a north bound of 46.32 and a
            // south bound of 46.30 give a latitude of 46.31, and the longitude is averaged the
            // same way.
            center = new LatLng(
                    ( campusZone.northBound + campusZone.southBound ) / 2.0,
                    ( campusZone.eastBound + campusZone.westBound ) / 2.0
            );
            Log.i ( "MapGM", "initLocationData E" );
        }

        // Request the map, with this fragment as the ready listener
        Preconditions.checkMainThread ( "getMapAsync() must be called on the main thread" );
        // When the delegate exists, the request goes straight to it, wrapped so that the answer
        // arrives in onMapReady; otherwise this fragment waits in pendingCallbacks until the
        // delegate is created.
        MapView.ViewLifecycleHelper mapHelper = mapView.lifecycleHelper;
        LifecycleDelegate delegate = mapHelper.delegate;
        if ( delegate != null ) {
            try {
                ( (MapView.ViewLifecycleDelegate) delegate ).viewDelegate
                        .getMapAsync ( new OnMapReadyCallbackWrapper ( this ) );
            }
            catch ( RemoteException e ) {
                // RemoteException is checked, so it is rethrown as the unchecked
                // RuntimeRemoteException; every delegate call in this class follows the same
                // pattern.
                throw new RuntimeRemoteException ( e );
            }
        }
        else {
            mapHelper.pendingCallbacks.add ( this );
        }

        // Return the view
        return ( view );
    }

    /**
     * Forward to the map view, if present.
     */
    @Override
    public void onDestroy ( )
    {
        // mapView is null after onDestroyView has released it, and then there is nothing to
        // forward.
        if ( mapView != null ) {
            mapView.onDestroy ( );
        }
        mCalled = true;
    }

    /**
     * Clear the map and release the map view.
     */
    @Override
    public void onDestroyView ( )
    {
        if ( mapView != null && googleMap != null )
        {
            Objects.requireNonNull ( googleMap );

            try {
                // Clears everything that was added to the map, the user marker included, before
                // the map view is destroyed.
                googleMap.delegate.clear ( );
            }
            catch ( RemoteException e ) {
                throw new RuntimeRemoteException ( e );
            }

            mapView.onDestroy ( );
            // Dropping the reference makes onStop, onDestroy, onSaveInstanceState and onLowMemory
            // skip the map, since each of them checks mapView for null.
            mapView = null;
        }

        mCalled = true;
    }

    /**
     * Handle the user marker, then forward to the map delegate.
     */
    @Override
    public void onPause ( )
    {
        // stopListening is inherited; it runs before the map is paused.
        stopListening ( );
        // With a delegate, the pause goes straight to the map; without one, the helper's queued
        // steps are trimmed with dropStepsFrom.
        DeferredLifecycleHelper mapHelper = mapView.lifecycleHelper;
        LifecycleDelegate delegate = mapHelper.delegate;
        if ( delegate != null ) {
            try {
                ( (MapView.ViewLifecycleDelegate) delegate ).viewDelegate.onPause ( );
            }
            catch ( RemoteException e ) {
                throw new RuntimeRemoteException ( e );
            }
        }
        else {
            mapHelper.dropStepsFrom ( 5 );
        }
        mCalled = true;
    }

    /**
     * Mark the view as ready, forward to the map delegate and initialize the data.
     */
    @Override
    public void onResume ( )
    {
        mCalled = true;

        // Start the view
        viewReady = true;
        // viewReady is set before updateTrackingUi runs.
        DeferredLifecycleHelper mapHelper = mapView.lifecycleHelper;
        // The resume step runs now if the map delegate exists, or is queued until it does;
        // updateTrackingUi then runs with viewReady already true.
        mapHelper.runOrQueue ( null, new OnResumeStep ( mapHelper ) );

        // Initialize the data
        updateTrackingUi ( );
    }

    /**
     * Save the instance.
     */
    @Override
    public void onSaveInstanceState ( Bundle bundle )
    {
        // The outgoing bundle is copied into a fresh bundle, the map delegate writes its state
        // into that, and the result is copied back. Without a delegate, any state the helper saved
        // earlier is passed on instead.
        if ( mapView != null ) {
            DeferredLifecycleHelper mapHelper = mapView.lifecycleHelper;
            LifecycleDelegate delegate = mapHelper.delegate;
            if ( delegate != null ) {
                try {
                    Bundle mapBundle = new Bundle ( );
                    MapsBundleHelper.copy ( bundle, mapBundle );
                    ( (MapView.ViewLifecycleDelegate) delegate ).viewDelegate.onSaveInstanceState ( mapBundle );
                    MapsBundleHelper.copy ( mapBundle, bundle );
                }
                catch ( RemoteException e ) {
                    throw new RuntimeRemoteException ( e );
                }
            }
            else {
                Bundle saved = mapHelper.savedState;
                if ( saved != null ) {
                    bundle.putAll ( saved );
                }
            }
        }
    }

    /**
     * Forward to the map delegate.
     */
    @Override
    public void onStart ( )
    {
        mCalled = true;
        DeferredLifecycleHelper mapHelper = mapView.lifecycleHelper;
        // Same run-or-queue pattern as onResume, here for the start step.
        mapHelper.runOrQueue ( null, new OnStartStep ( mapHelper ) );
    }

    /**
     * Forward to the map delegate, if the map view is present.
     */
    @Override
    public void onStop ( )
    {
        if ( mapView != null ) {
            DeferredLifecycleHelper mapHelper = mapView.lifecycleHelper;
            LifecycleDelegate delegate = mapHelper.delegate;
            if ( delegate != null ) {
                try {
                    ( (MapView.ViewLifecycleDelegate) delegate ).viewDelegate.onStop ( );
                }
                catch ( RemoteException e ) {
                    throw new RuntimeRemoteException ( e );
                }
            }
            else {
                // Without a delegate, queued steps are trimmed with dropStepsFrom, as in onPause
                // but with a different argument.
                mapHelper.dropStepsFrom ( 4 );
            }
        }
        mCalled = true;
    }

    /**
     * Initialize the camera on the campus.
     * @param googleMap The Google Map handle.
     */
    @Override
    public void onMapReady ( GoogleMap googleMap )
    {
        Log.i ( "MapGM", "onMapReady A" );
        // Stored for onLocationBroadcast, which adds the marker, and onDestroyView, which clears
        // the map.
        this.googleMap = googleMap;

        // View
        try {
            googleMap.delegate.setMapType ( 4 );
        } catch ( RemoteException e ) {
            throw new RuntimeRemoteException ( e );
        }
        Log.i ( "MapGM", "onMapReady B" );

        // Location test
        if ( bounds != null )
        {
            // Reached only when onCreateView found a campus zone; otherwise the map keeps its
            // default camera.
            Log.i ( "MapGM", "onMapReady C" );
            ObjectWrapper cameraUpdate;
            try {
                // CameraUpdateFactory.delegate is static and is set when the maps library is
                // initialized; checkNotNull throws with the given message when it is still null.
                ICameraUpdateFactoryDelegate cameraFactory = CameraUpdateFactory.delegate;
                Preconditions.checkNotNull ( cameraFactory, "CameraUpdateFactory is not initialized" );
                // Builds an update that puts center in the middle of the view at zoom level 13.5.
                cameraUpdate = cameraFactory.newLatLngZoom ( center, 13.5f );
                Objects.requireNonNull ( cameraUpdate, "null reference" );
            } catch ( RemoteException e ) {
                throw new RuntimeRemoteException ( e );
            }
            try {
                // moveCamera jumps to the new position at once, without animation.
                googleMap.delegate.moveCamera ( cameraUpdate );
            } catch ( RemoteException e ) {
                throw new RuntimeRemoteException ( e );
            }
            Log.i ( "MapGM", "onMapReady D" );
            try {
                // Keeps the camera target inside bounds, so panning cannot move the view's center
                // off the campus.
                googleMap.delegate.setLatLngBoundsForCameraTarget ( bounds );
            } catch ( RemoteException e ) {
                throw new RuntimeRemoteException ( e );
            }
            Log.i ( "MapGM", "onMapReady E" );

            // Camera idle events are not handled
            GoogleMap.OnCameraIdleListener idleListener = new GoogleMap.OnCameraIdleListener ( ) { };
            try {
                // Registers the listener through the map delegate, wrapped for the remote call.
                googleMap.delegate.setOnCameraIdleListener ( new OnCameraIdleListenerWrapper ( idleListener ) );
            } catch ( RemoteException e ) {
                throw new RuntimeRemoteException ( e );
            }
        }
    }

    /**
     * Reposition the map marker on the user, assuming tracking is on and a campus is given.
     * @param segments The current campus names; null or empty when off campus.
     */
    @Override
    public void onLocationBroadcast ( String[] segments )
    {
        Log.i ( "MapGM", "update position A" );
        // screen is inherited; while tracking is off, broadcasts leave the marker and status text
        // unchanged.
        if ( !screen.trackingActive ) {
            return;
        }

        // DOT assignment
        if ( segments == null || segments.length == 0 )
        {
            // Off campus, the marker is only hidden, so a later on-campus broadcast can reuse it.
            Log.i ( "MapGM", "update position B" );
            if ( userMarker != null ) {
                userMarker.setVisible ( false );
            }
            statusText.setText ( R.string.track_off_campus );
        }
        else
        {
            Log.i ( "MapGM", "update position C" );
            // With no last location, the method returns without touching the marker or the status
            // text.
            Location location = AppModel.instance.locationHelper.getLastLocation ( );
            if ( location == null ) {
                return;
            }
            double lastLatitude = location.getLatitude ( );
            double lastLongitude = location.getLongitude ( );

            // Set the position on the map
            Log.i ( "MapGM", "update position D" );
            // The first on-campus broadcast adds the marker; later ones move the existing marker.
            boolean add = ( userMarker == null );
            if ( add )
            {
                LatLng latLng = new LatLng ( lastLatitude, lastLongitude );
                String title = requireContext ( ).getString ( R.string.track_you_here );
                Marker newMarker = null;

                try {
                    MarkerOptions markerOptions = new MarkerOptions ( );
                    markerOptions.position = latLng;
                    markerOptions.title = title;
                    Objects.requireNonNull ( googleMap );
                    IMarkerDelegate marker = googleMap.delegate.addMarker ( markerOptions );
                    // addMarker may return null, and then userMarker stays null, so the next
                    // broadcast tries to add the marker again.
                    if ( marker != null ) {
                        newMarker = new Marker ( marker );
                    }
                } catch ( RemoteException e ) {
                    throw new RuntimeRemoteException ( e );
                }

                userMarker = newMarker;
            }
            else {
                if ( userMarker != null ) {
                    LatLng newPoint = new LatLng ( lastLatitude, lastLongitude );
                    Objects.requireNonNull ( userMarker );
                    try {
                        // Moves the existing marker through its delegate instead of creating a new
                        // one.
                        userMarker.delegate.setPosition ( newPoint );
                    } catch ( RemoteException e ) {
                        throw new RuntimeRemoteException ( e );
                    }
                }
                userMarker.setVisible ( true );
            }

            // Text setting
            statusText.setText ( R.string.track_on_campus );
        }
    }

    /**
     * Forward low memory messages to the map.
     */
    @Override
    public void onLowMemory ( )
    {
        // The flag is set only while mapView exists.
        if ( mapView != null ) {
            mCalled = true;
        }
        LifecycleDelegate delegate = mapView != null ? mapView.lifecycleHelper.delegate : null;
        if ( delegate != null ) {
            try {
                ( (MapView.ViewLifecycleDelegate) delegate ).viewDelegate.onLowMemory ( );
            }
            catch ( RemoteException e ) {
                throw new RuntimeRemoteException ( e );
            }
        }
    }

    /**
     * Hide the user marker.
     */
    @Override
    public void onTrackingDisabled ( )
    {
        // Only hides the marker and keeps it for reuse; the status text is left as it was.
        if ( userMarker != null ) {
            userMarker.setVisible ( false );
        }
    }
}
