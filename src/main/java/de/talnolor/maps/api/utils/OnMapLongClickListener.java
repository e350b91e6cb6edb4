/*
 * Callback given the Location of a long press on the map.
 */
package de.talnolor.maps.api.utils;

import de.talnolor.data.Location;

public interface OnMapLongClickListener {

	public void onMapLongClick(Location location);
	
}
