/*
 * Models a transit stop with a required name and global id, plus an optional distance and
 * coordinates. Instances are built directly, from a check-in payload, or from tracking stop info.
 * Equality and hashing use only name and globalId, so two stops that differ only in distance or
 * coordinates are equal.
 */
package net.belteria.cibo

import kotlinx.serialization.Serializable
import net.belteria.cibo.http.models.CheckInPayload
import net.belteria.common.geo.Coordinate
import net.belteria.tracking.Event2

@Serializable
class Stop(
    val name: String,
    val globalId: String,
    val distance: Double? = null,
    val lat: Double? = null,
    val lon: Double? = null
) {
    /**
     * Passes distance as null; lat and lon fall back to their null defaults.
     */
    constructor(name: String, globalId: String) : this(name, globalId, null)

    /**
     * Returns null unless both lat and lon are set, so a stop with only one of them has no
     * coordinate.
     */
    fun toLatLng(): Coordinate? {
        if (lat != null && lon != null) {
            return Coordinate(lat, lon)
        }
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Stop) return false

        if (name != other.name) return false
        if (globalId != other.globalId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + globalId.hashCode()
        return result
    }

    override fun toString(): String {
        return "Stop(name=$name, globalId=$globalId, distance=$distance, lat=$lat, lon=$lon)"
    }

    companion object {

        /**
         * Takes the coordinates from the first entry of payload.coord, and throws if that list is
         * empty.
         */
        fun fromPayload(payload: CheckInPayload): Stop {
            return Stop(
                payload.stop,
                payload.stopId,
                lat = payload.coord.first().lat,
                lon = payload.coord.first().lon
            )
        }

        /**
         * Returns null when stopInfo, its name or its id is missing; a missing coordinate still
         * gives a stop, with null lat and lon.
         */
        fun fromTracking(stopInfo: Event2.StopInfo?): Stop? {
            if (stopInfo == null) return null

            val name = stopInfo.name
            val id = stopInfo.id

            if (name == null || id == null) return null

            return Stop(name, id, stopInfo.distance, stopInfo.coordinate?.lat, stopInfo.coordinate?.lon)
        }
    }
}
