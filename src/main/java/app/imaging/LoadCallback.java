/*
 * Marker interface with no methods; DecodeTask casts its callback to ReportFragment.
 */
package app.imaging;

public interface LoadCallback {}
