package de.talnolor.maps.cluster

import android.graphics.Point
import de.talnolor.data.GeoRect
import de.talnolor.data.MarkerSize
import de.talnolor.maps.LocationWithStyle
import de.talnolor.maps.utils.AbstractMapProjection
import de.talnolor.maps.utils.FixedZoomMapProjection
import java.util.PriorityQueue

/**
 * Merges nearby map markers into clusters.
 *
 * To keep the number of distance calculations low, the merging uses a [SearchGrid].
 */
class LocationClusterer(val configuration: Configuration) {

    data class Configuration(private val mergeRadius: Map<MarkerSize, Int>, private val clusterMergeRadius: Int) {

        fun getMergeRadius() = mergeRadius

        fun getClusterMergeRadius() = clusterMergeRadius

        /**
         * The grid radius takes the largest of all merge radii, so no pair that may merge is ever
         * out of reach of the grid search. maxOf throws on an empty mergeRadius map.
         */
        fun getMaxMergeRadius(): Int =
            mergeRadius.maxOf { it.value }.coerceAtLeast(clusterMergeRadius)
    }

    /**
     * Returns the given locations, with nearby / similar locations merged into a single one.
     */
    fun clusterLocations(originalLocations: List<LocationWithStyle>, mapZoom: Float): List<LocationWithStyle> {
        // The zoom is truncated to a whole level, e.g. 13.7 projects as 13.
        val projection: AbstractMapProjection = FixedZoomMapProjection(mapZoom.toInt())

        // The search grid covers the pixel bounding box of all locations
        val fullBoundingBox =
            GeoRect.fromPoints(originalLocations.mapNotNull { it.location.location.geoPoint })
        val fullBoundingBoxInPixels = projection.toPixelRect(fullBoundingBox)
        // Cell size becomes twice the largest radius. No pair's combined radius exceeds that, so
        // every pair that may merge sits in the same or an adjacent cell.
        val gridBuilder = SearchGrid(fullBoundingBoxInPixels, this.configuration.getMaxMergeRadius())

        // Compares cluster pairs by merge cost
        val mergeCostComparator: (ClusterPair, ClusterPair) -> Int = { p1, p2 -> p1.cost - p2.cost }
        // 20 is only the initial capacity; the queue grows as needed.
        val queue = PriorityQueue(20, mergeCostComparator)

        // One Point is reused for every projection. Its x/y are copied into the cluster before the
        // next call.
        val tempPoint = Point()

        // Insert initial locations into the grid
        originalLocations.forEach { location ->
            val point = projection.toPixels(location.location.location.geoPoint, tempPoint)
            // Marker sizes with no configured radius fall back to the cluster merge radius.
            val mergeRadius = this.configuration.getMergeRadius()[location.style.markerSize] ?: this.configuration.getClusterMergeRadius()
            val cluster = LocationCluster(listOf(location), point.x, point.y, mergeRadius)
            // Neighbours are searched before inserting, so a cluster never pairs with itself and
            // each pair is queued once.
            gridBuilder.forEachNeighbor(cluster) { candidate, costs ->
                queue.add(ClusterPair(cluster, candidate, costs))
            }
            gridBuilder.insert(cluster)
        }

        // Merge pairs of locations into clusters iteratively
        while (true) {
            val item = queue.poll() ?: break
            // Skip pairs of which a cluster was already merged into another one
            if (item.first.merged || item.second.merged) {
                continue
            }
            item.first.merged = true
            item.second.merged = true
            // The merged cluster always uses the cluster merge radius, whatever its members'
            // marker sizes.
            val newCluster = item.mergeWith(this.configuration.getClusterMergeRadius())
            "Creating cluster $newCluster"
            // The new cluster may pair with further clusters, so merging continues until no pair
            // is within range.
            gridBuilder.forEachNeighbor(newCluster) { candidate, costs ->
                queue.add(ClusterPair(newCluster, candidate, costs))
            }
            // Insert merged location into the grid
            gridBuilder.insert(newCluster)
        }

        // Only unmerged clusters are returned, in grid row/column order.
        val finalResult = gridBuilder.activeClusters().map { it.toMapLocation() }

        "${originalLocations.size} locations transformed to ${finalResult.size} clusters"

        return finalResult
    }
}
