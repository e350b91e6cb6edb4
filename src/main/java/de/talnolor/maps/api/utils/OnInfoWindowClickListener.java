/*
 * Callback given the overlay whose info window was clicked.
 */
package de.talnolor.maps.api.utils;

import de.talnolor.maps.api.overlays.Overlay;

public interface OnInfoWindowClickListener {
	
	public void onInfoWindowClick(Overlay marker);
}
