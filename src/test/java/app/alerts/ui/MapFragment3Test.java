/*
 * Checks the image map used when Google Maps is off. A fix inside the downtown box places the
 * tracking marker by scaling latitude and longitude linearly into the map's pixel size, centred on
 * the point. A fix outside hides the marker. The track button switches the status text between on
 * and off.
 */
package app.alerts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.location.LocationManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppTests;
import app.alerts.ui2.PanelType;
import app.core.AppModel;
import app.info.LocationHelperTest;
import ca.alrono.alrono.NotificationScreen;

@RunWith(RobolectricTestRunner.class)
public class MapFragment3Test {

    @Test
    public void imageMapPlacesTheMarkerAtTheFix() {
        LocationManager manager = LocationHelperTest.allowLocation();
        NotificationScreen screen = AppTests.start();
        // Set after start but before MAP opens, so the panel built is the image map.
        AppModel.instance.usesGoogleMaps = false;
        screen.showPanel(PanelType.MAP);
        AppTests.settle();
        MapFragment3 map = (MapFragment3) screen.currentFragment;
        assertEquals("Location tracking is on", map.statusText.getText().toString());
        int w = map.mapWidth;
        int h = map.mapHeight;
        assertTrue(w > 0 && h > 0);

        // Downtown spans 46.3120..46.3220 N and 78.7120..78.6950 W: a quarter across, half down.
        LocationHelperTest.fix(manager, 46.317, -78.70775);
        assertEquals("You are inside the map area", map.statusText.getText().toString());
        View marker = map.trackingButton;
        assertEquals(View.VISIBLE, marker.getVisibility());
        // Left margin is the x fraction times the width, minus half the overlay width, so the
        // marker's centre sits on the point; the delta of 1 allows for rounding.
        assertEquals(Math.round(w / 4.0 - map.overlayWidth / 2.0), map.trackingParams.leftMargin, 1);
        assertEquals(Math.round(h / 2.0 - map.overlayHeight / 2.0), map.trackingParams.topMargin, 1);

        // 0.0128 of the 0.0170 longitude span is about 0.75 across. 46.3145 is 0.0075 of the
        // 0.0100 latitude span below 46.3220, so 0.75 down.
        LocationHelperTest.fix(manager, 46.3145, -78.6992);
        assertEquals(Math.round(w * 0.75 - map.overlayWidth / 2.0), map.trackingParams.leftMargin, 1);
        assertEquals(Math.round(h * 0.75 - map.overlayHeight / 2.0), map.trackingParams.topMargin, 1);

        // 46.40 N is outside the box, so the marker is no longer visible.
        LocationHelperTest.fix(manager, 46.40, -78.705);
        assertNotEquals(View.VISIBLE, marker.getVisibility());
        assertEquals("You are outside the map area", map.statusText.getText().toString());

        map.trackButton.performClick();
        assertEquals("Location tracking is off", map.statusText.getText().toString());
        map.trackButton.performClick();
        assertEquals("Location tracking is on", map.statusText.getText().toString());
    }
}
