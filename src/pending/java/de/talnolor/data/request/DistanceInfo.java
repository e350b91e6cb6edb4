package de.talnolor.data.request;

import de.talnolor.data.Stop2;

/**
 * Interface for classes that hold distance information
 * to a target or origin stop.
 */
public interface DistanceInfo {

    /**
     * Distance to the origin or destination stop; this interface fixes no unit.
     */
    int getDistance();

    int getStopIndex();

    Stop2 getOrigin();

    Stop2 getDestination();
}
