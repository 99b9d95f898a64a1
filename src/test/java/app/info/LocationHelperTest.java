/*
 * Tests LocationHelper: the check of the location settings, the fixes it broadcasts with the
 * campuses they fall in, and how campus bounds are loaded from resource arrays. allowLocation()
 * and fix() are shared helpers that set up a phone with location on and feed it GPS fixes one
 * second apart. CampusResources shadows Resources so a test can swap in its own campus arrays, and
 * campuses() uses it to build a helper from comma-separated rows. Each bad row must raise a
 * ParseException at offset 0.
 */
package app.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.AppTests;
import app.core.AppModel;
import ca.alrono.alrono.NotificationScreen;
import ca.mattawa.info.R;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    /**
     * Static and growing, so each fix in the run is newer than the previous one, even across
     * tests.
     */
    static long fixTime = 1_000_000_000L;

    /** Grants what the app asks for and turns GPS on, as on a phone with location enabled. */
    public static LocationManager allowLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    /** A GPS fix, 1 s after the previous one, delivered on LocationHelper's thread. */
    public static void fix(LocationManager manager, double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        // One second in nanoseconds, which keeps the fixes in order by elapsed time.
        fixTime += 1_000_000_000L;
        location.setElapsedRealtimeNanos(fixTime);
        shadowOf(manager).simulateLocation(location);
        AppTests.settle();
    }

    @Test
    public void settingsCheckThenFixesBroadcastTheirCampuses() {
        LocationManager manager = allowLocation();
        // GPS starts off, so the settings check fails and asks the user to change them.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        List<Intent> settings = AppTests.record("LocationSettingsBroadcast");
        List<Intent> fixes = AppTests.record("LocationBroadcast");
        NotificationScreen screen = AppTests.start();
        // Nothing is broadcast and no tracking starts until the user returns from settings.
        assertEquals(0, settings.size());
        assertFalse(AppModel.instance.locationHelper.isTracking());
        Intent resolution = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, resolution.getAction());

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // 11870 is the code the settings request was started with; the result restarts the check,
        // which now passes.
        screen.onActivityResult(11870, Activity.RESULT_OK, null);
        AppTests.settle();
        assertEquals(1, settings.size());
        assertTrue(settings.get(0).getBooleanExtra("LocSettingsKey", false));
        assertTrue(AppModel.instance.locationHelper.isTracking());

        // These fixes fall in Downtown and Riverside Park, then only Downtown, then in no campus.
        fix(manager, 46.321, -78.6975);
        fix(manager, 46.315, -78.705);
        fix(manager, 46.40, -78.705);
        assertEquals(3, fixes.size());
        assertArrayEquals(new String[] {"Downtown", "Riverside Park"}, fixes.get(0).getStringArrayExtra("LocKey"));
        assertArrayEquals(new String[] {"Downtown"}, fixes.get(1).getStringArrayExtra("LocKey"));
        // A fix outside every campus still gives a broadcast, with an empty array.
        assertEquals(0, fixes.get(2).getStringArrayExtra("LocKey").length);
        // The last location is the third fix, even though it matched no campus.
        assertEquals(46.40, AppModel.instance.locationHelper.getLastLocation().getLatitude(), 1e-9);
    }

    /** Resources whose campus arrays a test sets. */
    @Implements(Resources.class)
    public static class CampusResources extends ShadowResources {
        /**
         * Keyed by resource id; ids not in the map fall through to the real resources.
         */
        static final Map<Integer, String[]> arrays = new HashMap<>();
        @RealObject
        Resources real;

        @Implementation
        protected String[] getStringArray(int id) {
            String[] given = arrays.get(id);
            return given != null ? given : Reflector.reflector(Real.class, real).getStringArray(id);
        }

        @ForType(Resources.class)
        interface Real {
            @Direct
            String[] getStringArray(int id);
        }
    }

    static LocationHelper campuses(String names, String north, String south, String east, String west)
            throws ParseException {
        // The -1 limit keeps trailing empty names, so "A," gives two names, the second empty.
        String[][] rows = {names.split(",", -1), north.split(","), south.split(","), east.split(","), west.split(",")};
        int[] ids = {R.array.campus_name, R.array.campus_north_bound, R.array.campus_south_bound,
                R.array.campus_east_bound, R.array.campus_west_bound};
        for (int i = 0; i < ids.length; i++) {
            // An empty names string is stored as an empty array, not as one empty name.
            CampusResources.arrays.put(ids[i], names.isEmpty() && i == 0 ? new String[0] : rows[i]);
        }
        LocationHelper helper = new LocationHelper();
        helper.loadCampuses();
        return helper;
    }

    @Test
    @Config(shadows = CampusResources.class)
    public void campusBoundsAreChecked() throws Exception {
        // Rows in order: name and bound counts that differ, an empty name, a number that does not
        // parse, north over 90, south under -90, north not above south, east over 180, west under
        // -180, east equal to west, and east 180 with west -180.
        String[][] bad = {
                {"A,B", "2,2", "1", "2,2", "1,1"},
                {"A,B", "2,2", "1,1", "2,2", "1"},
                {"A,", "2,2", "1,1", "2,2", "1,1"},
                {"A", "north", "1", "2", "1"},
                {"A", "91", "1", "2", "1"},
                {"A", "2", "-90.5", "2", "1"},
                {"A", "1", "1", "2", "1"},
                {"A", "2", "1", "181", "1"},
                {"A", "2", "1", "2", "-180.1"},
                {"A", "2", "1", "1.5", "1.5"},
                {"A", "2", "1", "180", "-180"},
        };
        for (String[] rows : bad) {
            try {
                campuses(rows[0], rows[1], rows[2], rows[3], rows[4]);
                throw new AssertionError("accepted " + String.join(" ", rows));
            } catch (ParseException expected) {
                assertEquals(0, expected.getErrorOffset());
            }
        }

        // With no campus names, campuses stays null rather than an empty array.
        assertEquals(null, campuses("", "", "", "", "").campuses);
        LocationHelper helper = campuses("A,A", "2,12", "1,11", "-170,4", "170,3");
        assertEquals(2, helper.campuses.length);
        // Two campuses share the name "A", and the map keeps only one of them.
        assertEquals(1, helper.campusMap.size());
        // The map entry is the second campus, north 12, south 11, east 4, west 3.
        assertTrue(helper.campusMap.get("A").isOutsideSpan(11.5, 3.5));
        // The first campus, west 170 and east -170, spans the 180° line and holds longitude 175.
        assertTrue(helper.campuses[0].isOutsideSpan(1.5, 175));
        assertArrayEquals(new String[] {"A", "A"}, helper.campusNames);
    }
}
