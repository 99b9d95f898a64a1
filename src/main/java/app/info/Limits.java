/*
 * Holds one mutable static offset in seconds, readable and writable from anywhere.
 */
package app.info;

public class Limits {
	public static long zoneOffsetSeconds = 100000;
}
