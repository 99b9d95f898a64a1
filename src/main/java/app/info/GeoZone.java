/*
 * Describes a named latitude and longitude box whose west-east span wraps across the 180 degree
 * line when eastBound is not greater than westBound. isOutsideSpan tests a point against the box,
 * and toPixel turns a longitude into a pixel offset from eastBound using pixelsPerDegree, which
 * starts at 0 until set.
 */
package app.info;

import java.util.Random;

// Represents a rectangular area on the globe
public class GeoZone {
	public final String name;
	public final double northBound;
	public final double southBound;
	
	public final double westBound;
	public final double eastBound;
	
	public boolean flagged = false;
	public double latitudePixelsPerDegree;
	public double pixelsPerDegree;

	public final Random random = new Random();
	
	public GeoZone(String lbl, double N, double S, double W, double E) {
		name = lbl;
		northBound = N;
		southBound = S;
		westBound = W;
		eastBound = E;
	}
	
	// True when the latitude is within the bounds and the longitude lies outside the west-east span
	public boolean isOutsideSpan(double lat, double lon) {
		if (lat > northBound || lat < southBound) return false;
		
		// In the wrapped case a longitude lies within the span when it is below eastBound or above
		// westBound.
		if (eastBound > westBound) {
			if (lon < eastBound && lon > westBound) return false;
		} else {
			if (lon < eastBound || lon > westBound) return false;
		}
		
		return true;
	}
	
	public int toPixel(double lon) {
		double pixels;
		
		if (eastBound > westBound) {
			double offset = lon - eastBound;
			double wrappedOffset = lon < 0?
			(180 - eastBound + (lon + 180)):
			offset;
			
			pixels = wrappedOffset * pixelsPerDegree;
		} else {
			pixels = (lon - eastBound) * pixelsPerDegree;
		}
		
		// Adding 0.5 before the cast rounds non-negative pixel values to the nearest integer.
		return (int)(pixels + 0.5);
	}
}
