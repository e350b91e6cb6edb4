/*
 * Merges two clusters into one placed at their location-count-weighted average position.
 */
package de.talnolor.maps.cluster

/**
 * A pair of map locations with a precalculated merge cost
 */
class ClusterPair(val first: LocationCluster, val second: LocationCluster, val cost: Int) {
    fun mergeWith(mergeRadius: Int): LocationCluster {
        val count1 = first.locations.size
        val count2 = second.locations.size
        val countSum = count1 + count2
        // E.g. x=10 with one location and x=20 with three gives (10+60)/4=17, integer division
        // truncating 17.5.
        return LocationCluster(
            first.locations + second.locations,
            ((first.x * count1) + (second.x * count2)) / countSum,
            ((first.y * count1) + (second.y * count2)) / countSum,
            mergeRadius
        )
    }
}
