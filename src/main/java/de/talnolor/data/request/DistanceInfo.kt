package de.talnolor.data.request

import de.talnolor.data.Stop2

/**
 * Interface for classes that hold distance information
 * to a target or origin stop.
 */
interface DistanceInfo {

    /**
     * Distance to the origin or destination stop; this interface fixes no unit.
     */
    val distance: Int

    /**
     * Duration between origin and destination, as hours times 100 plus minutes.
     */
    val duration: Int

    val origin: Stop2

    val destination: Stop2
}
