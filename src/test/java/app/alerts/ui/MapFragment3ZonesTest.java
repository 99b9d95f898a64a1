/*
 * Clears the location helper's zone data before start and opens the image map without Google Maps.
 * Only after that does it grant location through the permission callback, so the zones load after
 * the map is built. A fix inside the downtown area is then broadcast with one name, yet the map's
 * tracking marker stays unset.
 */
package app.alerts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.AppTests;
import app.alerts.ui2.PanelType;
import app.core.AppModel;
import app.info.LocationHelper;
import app.info.LocationHelperTest;
import ca.alrono.alrono.NotificationScreen;

@RunWith(RobolectricTestRunner.class)
public class MapFragment3ZonesTest {

    /** Without Google Maps the zones load when location starts, which may be after the map opened. */
    @Test
    public void fixOnAMapOpenedBeforeItsZonesLoadedIsIgnored() throws Exception {
        // Class.forName initialises NotificationScreen now, before the helper fields are cleared
        // below.
        Class.forName(NotificationScreen.class.getName());
        LocationHelper helper = AppModel.instance.locationHelper;
        // With all three zone fields null, the map opened next has no zones to build from.
        helper.campuses = null;
        helper.campusNames = null;
        helper.campusMap = null;
        NotificationScreen screen = AppTests.start();
        AppModel.instance.usesGoogleMaps = false;
        screen.showPanel(PanelType.MAP);
        AppTests.settle();
        MapFragment3 map = (MapFragment3) screen.currentFragment;

        LocationManager manager = LocationHelperTest.allowLocation();
        // Passing the grant straight to the screen's callback is what starts location here, after
        // the map is already open.
        screen.onRequestPermissionsResult(13675, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppTests.settle();
        List<Intent> fixes = AppTests.record("LocationBroadcast");
        LocationHelperTest.fix(manager, 46.317, -78.70775);
        // One entry in LocKey shows the zones were loaded by then and matched the fix.
        assertEquals(1, fixes.get(0).getStringArrayExtra("LocKey").length);
        // The map was built before the zones existed, so it never created its marker and the fix
        // leaves it null.
        assertNull(map.trackingButton);
    }
}
