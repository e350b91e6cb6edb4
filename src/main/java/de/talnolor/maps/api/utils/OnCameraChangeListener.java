/*
 * Callback given integer longitude and latitude, a zoom level and a tilt.
 */
package de.talnolor.maps.api.utils;

public interface OnCameraChangeListener {

	public void onCameraChange(int longitude, int latitude, int zoom, float tilt);
	
}
