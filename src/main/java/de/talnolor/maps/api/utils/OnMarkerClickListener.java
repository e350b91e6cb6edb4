/*
 * Callback given the clicked overlay marker, answering with a boolean.
 */
package de.talnolor.maps.api.utils;

import de.talnolor.maps.api.overlays.Overlay;

public interface OnMarkerClickListener {
	
	public boolean onMarkerClick(Overlay marker);
}
