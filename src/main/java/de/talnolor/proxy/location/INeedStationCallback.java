package de.talnolor.proxy.location;

import de.talnolor.data.Location;

/**
 * Receives the station that was looked up for a caller; index tells which of the caller's
 * stations it is.
 */
public interface INeedStationCallback {

    void onStation(Location location, int index);

}
