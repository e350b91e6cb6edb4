/*
 * Callback given the Location of a click on the map.
 */
package de.talnolor.maps.api.utils;

import de.talnolor.data.Location;

public interface OnMapClickListener {

	public void onMapClick(Location location);
	
}
