package de.talnolor.proxy.location;

import de.talnolor.data.Location;

/**
 * Generic proxy interface for GPS, station table and favorites
 */
public interface INeedStation {

    /**
     * set a new station that was given by an activity, etc. etc.
     *
     * @param loc          the location given
     * @param whichStation id that identifies the selected station
     */
    public void setStation(Location loc, int whichStation);

}
