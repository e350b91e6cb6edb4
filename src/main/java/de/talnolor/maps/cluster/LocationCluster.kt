package de.talnolor.maps.cluster

import de.talnolor.data.Location
import de.talnolor.maps.cluster.ClusterUtilsKt.computeCentroid
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.LocationWithStyle

/**
 * One or more locations placed at the projected pixel position [x]/[y], which merge with other clusters
 * closer than their combined [mergeRadius].
 */
class LocationCluster(val locations: List<LocationWithStyle>, val x: Int, val y: Int, val mergeRadius: Int) {
    /**
     * Set once the cluster is consumed by a merge and never reset.
     */
    var merged = false

    fun toMapLocation(): LocationWithStyle {
        // A single location is returned unchanged and keeps its own type.
        if (locations.size == 1) {
            return locations.first()
        }
        // Create a fake location with the average position of all locations
        val averageLocation = Location(
            // The cluster's name is the number of merged locations
            name = locations.size.toString(),
            geoPoint = computeCentroid(locations.mapNotNull { it.location.location.geoPoint })
        )
        // Wrap the fake location into a copy of the first location's parameters, typed as a cluster
        val mapLocation = locations.first().location.copy(
            location = averageLocation,
            type = LocationParamsType.CLUSTER,
            clusteredLocations = locations.map { it.location.location }
        )
        // Finalize with a map location with style
        return LocationWithStyle(mapLocation, locations.first().style)
    }

    override fun toString(): String {
        // A cluster always holds at least one location, so first() is safe.
        val first = locations.first().location.location
        return "${first.name} (${first.stationNumber})" + (if (locations.size > 1) "[+ ${locations.size - 1}]" else "") +
                ", mr=${mergeRadius}"
    }
}
