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

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Map;
import java.util.Objects;

import app.core.AppModel;
import app.info.GeoZone;
import app.info.LocationHelper;

/**
 * A fragment that shows a map of the campus, with a marker for the user location.
 */
public class MapFragment2 extends MapFragment implements d.b.a.b.j.c_2
{
    // The Google Maps handle
    public MapView mapView;
    public d.b.a.b.j.a_2 googleMap;
    public d.b.a.b.j.f.b_2 userMarker;
    public LatLngBounds bounds;
    /**
     * The midpoint of the campus zone. It stays null when no zone is found.
     */
    public LatLng center;

    // Base constructor
    public MapFragment2 ( )
    {
        super ();
        userMarker = null;
        bounds = null;
        center = null;
    }

    // Create the fragment
    @Override
    public void F ( Bundle savedInstanceState )
    {
        D = true;
    }

    // Create the view to be interacted with
    @Override
    public View J ( LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstance )
    {
        // Prepare the view
        View view = inflater.inflate ( R.layout.fragment_google_map, viewGroup, false );
        layout = view.findViewById ( R.id.GMAP_LAYOUT );
        LinearLayout topl = view.findViewById ( R.id.GMAP_TOPL );
        trackButton = view.findViewById ( R.id.GMAP_BTNSS );
        statusText = view.findViewById ( R.id.GMAP_STATUS );

        // Start the map view
        mapView = view.findViewById ( R.id.GMAP_VIEW );
        // Fail here if the layout lacks the map view, since every later step dereferences it.
        Objects.requireNonNull ( mapView );

        // Allow all thread operations while the map view restores its state
        StrictMode.ThreadPolicy origPolicy = StrictMode.getThreadPolicy ( );
        // The builder starts from the current policy, so only permitAll is added.
        StrictMode.setThreadPolicy ( new StrictMode.ThreadPolicy.Builder ( origPolicy )
                .permitAll ( ).build ( ) );
        try {
            d.b.a.b.f.a_2 mapDelegate = mapView.c;
            mapDelegate.c ( savedInstance, new d.b.a.b.f.g ( mapDelegate, savedInstance ) );
            if ( mapView.c.a == null ) {
                d.b.a.b.f.a_2.a ( mapView );
            }
        }
        finally {
            // Restored in finally, so the relaxed policy never outlives the restore, even when it
            // throws.
            StrictMode.setThreadPolicy ( origPolicy );
        }

        // Create the click animation
        buttonAnimation = AnimationUtils.loadAnimation ( o ( ), R.anim.bounce_fast );

        trackButton.setOnClickListener ( trackClickListener );

        // Initial location test
        Log.i ( "MapGM", "initLocationData A" );
        // The key is the first campus name, or null when there are none.
        campusName = null;
        String[] campusNames = AppModel.instance.locationHelper.campusNames;
        if ( campusNames != null && campusNames.length > 0 ) {
            campusName = campusNames[0];
        }
        Log.i ( "MapGM", "initLocationData B" );
        LocationHelper helper = AppModel.instance.locationHelper;
        GeoZone zone = null;
        // Only the map lookup happens under the helper's lock. The zone is used after the lock is
        // released.
        synchronized ( helper.lock ) {
            Map<String, GeoZone> zones = helper.campusMap;
            if ( zones != null ) {
                zone = zones.get ( campusName );
            }
        }
        // A null zone leaves bounds and center null, and the ready callback then skips all camera
        // setup.
        campusZone = zone;
        Log.i ( "MapGM", "initLocationData C: " + ( campusZone != null ) );
        if ( campusZone != null )
        {
            // LocationHelper builds each zone with its west edge in eastBound and its east edge in
            // westBound.
            LatLng sw = new LatLng ( campusZone.southBound, campusZone.eastBound );
            LatLng ne = new LatLng ( campusZone.northBound, campusZone.westBound );
            bounds = new LatLngBounds ( sw, ne );
            Log.i ( "MapGM", "initLocationData D: " + bounds.toString ( ) );
            // This is a plain average, which assumes the zone does not cross the 180° meridian.
            // Example: north 46.32 and south 46.30 give 46.31; east -78.70 and west -78.72 give
            // -78.71.
            center = new LatLng(
                    ( campusZone.northBound + campusZone.southBound ) / 2.0,
                    ( campusZone.eastBound + campusZone.westBound ) / 2.0
            );
            Log.i ( "MapGM", "initLocationData E" );
        }

        // Request the map, with this fragment as the ready listener
        d.b.a.b.c.a_2.g ( "getMapAsync() must be called on the main thread" );
        MapView.b_2 mapHelper = mapView.c;
        d.b.a.b.f.c_2 delegate = mapHelper.a;
        if ( delegate != null ) {
            try {
                ( (MapView.a_2) delegate ).b.B ( new d.b.a.b.j.h ( this ) );
            }
            catch ( RemoteException e ) {
                // Remote failures are rethrown unchecked. The same pattern repeats for every
                // remote call below.
                throw new d.b.a.b.j.f.d_2 ( e );
            }
        }
        else {
            mapHelper.i.add ( this );
        }

        // Return the view
        return ( view );
    }

    /**
     * Forward to the map view, if present.
     */
    @Override
    public void K ( )
    {
        if ( mapView != null ) {
            mapView.a ( );
        }
        D = true;
    }

    /**
     * Clear the map and release the map view.
     */
    @Override
    public void L ( )
    {
        // Runs only when both the map and the view exist. mapView is nulled afterwards, so a
        // repeat call skips the clear.
        if ( mapView != null && googleMap != null )
        {
            Objects.requireNonNull ( googleMap );

            try {
                googleMap.a.clear ( );
            }
            catch ( RemoteException e ) {
                throw new d.b.a.b.j.f.d_2 ( e );
            }

            mapView.a ( );
            mapView = null;
        }

        D = true;
    }

    /**
     * Handle the user marker, then forward to the map delegate.
     */
    @Override
    public void P ( )
    {
        // The marker is handled before the call is forwarded to the delegate.
        stopListening ( );
        d.b.a.b.f.a_2 mapDelegate = mapView.c;
        d.b.a.b.f.c_2 delegate = mapDelegate.a;
        if ( delegate != null ) {
            try {
                ( (MapView.a_2) delegate ).b.a0 ( );
            }
            catch ( RemoteException e ) {
                throw new d.b.a.b.j.f.d_2 ( e );
            }
        }
        else {
            mapDelegate.b ( 5 );
        }
        D = true;
    }

    /**
     * Mark the view as ready, forward to the map delegate and initialize the data.
     */
    @Override
    public void Q ( )
    {
        D = true;

        // Start the view
        viewReady = true;
        // viewReady is set before updateTrackingUi runs.
        d.b.a.b.f.a_2 mapDelegate = mapView.c;
        mapDelegate.c ( null, new d.b.a.b.f.j ( mapDelegate ) );

        // Initialize the data
        updateTrackingUi ( );
    }

    /**
     * Save the instance.
     */
    @Override
    public void R ( Bundle bundle )
    {
        if ( mapView != null ) {
            d.b.a.b.f.a_2 mapDelegate = mapView.c;
            d.b.a.b.f.c_2 delegate = mapDelegate.a;
            if ( delegate != null ) {
                try {
                    Bundle mapBundle = new Bundle ( );
                    d.b.a.b.j.e.i.b ( bundle, mapBundle );
                    ( (MapView.a_2) delegate ).b.z0 ( mapBundle );
                    d.b.a.b.j.e.i.b ( mapBundle, bundle );
                }
                catch ( RemoteException e ) {
                    throw new d.b.a.b.j.f.d_2 ( e );
                }
            }
            else {
                // Without a delegate, any saved bundle is merged straight into the outgoing one.
                Bundle saved = mapDelegate.b;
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
    public void S ( )
    {
        D = true;
        d.b.a.b.f.a_2 mapDelegate = mapView.c;
        mapDelegate.c ( null, new d.b.a.b.f.h ( mapDelegate ) );
    }

    /**
     * Forward to the map delegate, if the map view is present.
     */
    @Override
    public void T ( )
    {
        if ( mapView != null ) {
            d.b.a.b.f.a_2 mapDelegate = mapView.c;
            d.b.a.b.f.c_2 delegate = mapDelegate.a;
            if ( delegate != null ) {
                try {
                    ( (MapView.a_2) delegate ).b.Y ( );
                }
                catch ( RemoteException e ) {
                    throw new d.b.a.b.j.f.d_2 ( e );
                }
            }
            else {
                mapDelegate.b ( 4 );
            }
        }
        D = true;
    }

    /**
     * Initialize the camera on the campus.
     * @param googleMap The Google Map handle.
     */
    @Override
    public void g ( d.b.a.b.j.a_2 googleMap )
    {
        Log.i ( "MapGM", "onMapReady A" );
        this.googleMap = googleMap;

        // View
        try {
            googleMap.a.l ( 4 );
        } catch ( RemoteException e ) {
            throw new d.b.a.b.j.f.d_2 ( e );
        }
        Log.i ( "MapGM", "onMapReady B" );

        // Location test
        if ( bounds != null )
        {
            Log.i ( "MapGM", "onMapReady C" );
            // The camera uses the zone midpoint computed when the view was created.
            LatLng newCenter = center;
            d.b.a.b.f.b_2 cup;
            try {
                d.b.a.b.j.e.a_2 cameraFactory = d.b.a.b.c.a_2.g;
                d.b.a.b.c.a_2.l ( cameraFactory, "CameraUpdateFactory is not initialized" );
                cup = cameraFactory.X ( newCenter, 13.5f );
                Objects.requireNonNull ( cup, "null reference" );
            } catch ( RemoteException e ) {
                throw new d.b.a.b.j.f.d_2 ( e );
            }
            try {
                googleMap.a.u ( cup );
            } catch ( RemoteException e ) {
                throw new d.b.a.b.j.f.d_2 ( e );
            }
            Log.i ( "MapGM", "onMapReady D" );
            try {
                googleMap.a.T ( bounds );
            } catch ( RemoteException e ) {
                throw new d.b.a.b.j.f.d_2 ( e );
            }
            Log.i ( "MapGM", "onMapReady E" );

            // Camera idle events are not handled
            d.b.a.b.j.a_2.a_3 idleListener = new d.b.a.b.j.a_2.a_3 ( ) { };
            try {
                googleMap.a.t0 ( new d.b.a.b.j.i ( idleListener ) );
            } catch ( RemoteException e ) {
                throw new d.b.a.b.j.f.d_2 ( e );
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
        // While tracking is off, broadcasts change neither the marker nor the status text.
        if ( !screen.trackingActive ) {
            return;
        }

        // DOT assignment
        if ( segments == null || segments.length == 0 )
        {
            Log.i ( "MapGM", "update position B" );
            if ( userMarker != null ) {
                userMarker.a ( false );
            }
            statusText.setText ( R.string.track_off_campus );
        }
        else
        {
            Log.i ( "MapGM", "update position C" );
            Location location = AppModel.instance.locationHelper.getLastLocation ( );
            if ( location == null ) {
                // With no fix yet, the marker and status text stay as they were.
                return;
            }
            double lastLatitude = location.getLatitude ( );
            double lastLongitude = location.getLongitude ( );

            // Set the position on the map
            Log.i ( "MapGM", "update position D" );
            // The marker is created on the first on-campus fix and only moved on later ones.
            boolean add = ( userMarker == null );
            if ( add )
            {
                LatLng latLng = new LatLng ( lastLatitude, lastLongitude );
                String title = w ( ).getString ( R.string.track_you_here );
                d.b.a.b.j.f.b_2 newMarker = null;

                try {
                    d.b.a.b.j.a_2 map = googleMap;
                    d.b.a.b.j.f.c_2 mo = new d.b.a.b.j.f.c_2 ( );
                    mo.c = latLng;
                    mo.d_5 = title;
                    // Throws if a broadcast arrives before the map ready callback has stored
                    // googleMap.
                    Objects.requireNonNull ( map );
                    d.b.a.b.h.g.g marker = map.a.y0 ( mo );
                    if ( marker != null ) {
                        newMarker = new d.b.a.b.j.f.b_2 ( marker );
                    }
                } catch ( RemoteException e ) {
                    throw new d.b.a.b.j.f.d_2 ( e );
                }

                // This may stay null if no marker came back, and the next broadcast then tries to
                // add again.
                userMarker = newMarker;
            }
            else {
                // add is false here, so userMarker is already non-null.
                if ( userMarker != null ) {
                    LatLng newPoint = new LatLng ( lastLatitude, lastLongitude );
                    Objects.requireNonNull ( userMarker );
                    try {
                        userMarker.a.d0 ( newPoint );
                    } catch ( RemoteException e ) {
                        throw new d.b.a.b.j.f.d_2 ( e );
                    }
                }
                userMarker.a ( true );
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
        if ( mapView != null ) {
            D = true;
        }
        // Without a map view or delegate, the low-memory signal is dropped.
        d.b.a.b.f.c_2 delegate = mapView != null ? mapView.c.a : null;
        if ( delegate != null ) {
            try {
                ( (MapView.a_2) delegate ).b.onLowMemory ( );
            }
            catch ( RemoteException e ) {
                throw new d.b.a.b.j.f.d_2 ( e );
            }
        }
    }

    /**
     * Hide the user marker.
     */
    @Override
    public void onTrackingDisabled ( )
    {
        // Null when no on-campus fix has created a marker yet.
        if ( userMarker != null ) {
            userMarker.a ( false );
        }
    }
}
