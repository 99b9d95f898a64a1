/*
 * Tests GeoZone's bounds check and its longitude-to-pixel conversion. isOutsideSpan returns true
 * for a fix inside the edges, and the edges count as inside. A zone whose west edge is east of its
 * east edge spans the 180° line, and toPixel counts from the west edge across that line.
 */
package app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeoZoneTest {

    /** Built as LocationHelper.loadCampuses builds campuses: north, south, east, west. */
    static GeoZone zone(double north, double south, double east, double west) {
        return new GeoZone("z", north, south, east, west);
    }

    @Test
    public void spanHoldsFixesInsideItsEdges() {
        // A small box around latitude 46.317, longitude -78.70.
        GeoZone town = zone(46.322, 46.312, -78.695, -78.712);
        assertTrue(town.isOutsideSpan(46.317, -78.70));
        // Points on the corners count as inside.
        assertTrue(town.isOutsideSpan(46.322, -78.712));
        assertTrue(town.isOutsideSpan(46.312, -78.695));
        // Points just past an edge, by 0.0001 degrees, are outside.
        assertFalse(town.isOutsideSpan(46.3221, -78.70));
        assertFalse(town.isOutsideSpan(46.3119, -78.70));
        assertFalse(town.isOutsideSpan(46.317, -78.6949));
        assertFalse(town.isOutsideSpan(46.317, -78.7121));

        // West 170 and east -170 give a 20° span across the 180° line, not one of 340°.
        GeoZone dateLine = zone(10, -10, -170, 170);
        assertTrue(dateLine.isOutsideSpan(0, 175));
        assertTrue(dateLine.isOutsideSpan(0, -175));
        assertFalse(dateLine.isOutsideSpan(0, 0));
        // -169 is just past the east edge.
        assertFalse(dateLine.isOutsideSpan(0, -169));

        // pixels count east from the west edge, across the 180 degree line
        dateLine.pixelsPerDegree = 10;
        // 172 is 2° east of the west edge at 170, so 2×10 = 20 pixels.
        assertEquals(20, dateLine.toPixel(172));
        // -175 is 185 in the 0 to 360 range, 15° from 170, so 15×10 = 150 pixels.
        assertEquals(150, dateLine.toPixel(-175));
    }
}
