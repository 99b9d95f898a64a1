/*
 * Checks the Google map panel with location allowed. The camera starts on a fixed centre and zoom,
 * tracking is on, and each fix moves a single user marker. When a fix leaves the map area, the
 * marker hides and the status text changes. Turning tracking off and on with the button stops and
 * restarts the location helper, after which a new fix shows the marker again.
 */
package app.alerts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppTests;
import app.alerts.ui2.PanelType;
import app.core.AppModel;
import app.info.LocationHelperTest;
import ca.alrono.alrono.NotificationScreen;
import com.google.android.gms.internal.maps.IMarkerDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;

@RunWith(RobolectricTestRunner.class)
public class MapFragment2Test {

    @Test
    public void trackedFixesMoveTheUserMarkerOnTheCampusMap() {
        // Grants location and returns the LocationManager that fix() pushes positions through.
        LocationManager manager = LocationHelperTest.allowLocation();
        NotificationScreen screen = AppTests.start();
        screen.showPanel(PanelType.MAP);
        AppTests.settle();
        MapFragment2 map = (MapFragment2) screen.currentFragment;
        // The map delegate keeps camera target, zoom and markers as plain fields for the asserts
        // to read.
        IGoogleMapDelegate view = map.googleMap.delegate;
        assertEquals(46.317, view.target.latitude, 1e-6);
        assertEquals(-78.7035, view.target.longitude, 1e-6);
        assertEquals(13.5f, view.zoom, 0f);
        assertEquals("Location tracking is on", map.statusText.getText().toString());
        assertEquals("Stop tracking", map.trackButton.getText().toString());

        LocationHelperTest.fix(manager, 46.315, -78.705);
        // Two fixes still leave one marker, because later fixes move it rather than add another;
        // its longitude is the second fix's.
        LocationHelperTest.fix(manager, 46.316, -78.700);
        assertEquals(1, view.markers.size());
        IMarkerDelegate marker = view.markers.get(0);
        assertTrue(marker.visible);
        assertEquals("You are here", marker.title);
        assertEquals(-78.700, marker.position.longitude, 1e-9);
        assertEquals("You are inside the map area", map.statusText.getText().toString());

        // 46.40 N lies north of the map area, so the marker is hidden but kept.
        LocationHelperTest.fix(manager, 46.40, -78.705);
        assertFalse(marker.visible);
        assertEquals("You are outside the map area", map.statusText.getText().toString());

        map.trackButton.performClick();
        assertFalse(AppModel.instance.locationHelper.isTracking());
        assertEquals("Start tracking", map.trackButton.getText().toString());
        map.trackButton.performClick();
        assertTrue(AppModel.instance.locationHelper.isTracking());
        // The same marker object becomes visible again at the new position.
        LocationHelperTest.fix(manager, 46.314, -78.706);
        assertTrue(marker.visible);
        assertEquals(46.314, marker.position.latitude, 1e-9);
    }
}
