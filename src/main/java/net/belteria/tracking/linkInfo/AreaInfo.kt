/*
 * Represents a region as area polygons minus hole polygons, and tests a point by counting how many
 * of each contain it. The secondary constructor builds the bounding box from the area polygons
 * only, so holes never widen it.
 */
package net.belteria.tracking.linkInfo

import net.belteria.common.geo.BoundingBox2
import net.belteria.common.geo.Coordinate2d
import net.belteria.common.geo.Polygon
import net.belteria.common.geo.unionBoundingBox
import net.belteria.common.logger.LoggerFactory

data class AreaInfo
    (val areas : List<Polygon>,
     val holes: List<Polygon>,
     val boundingBox: BoundingBox2)
{
    constructor(areas : List<Polygon>, holes : List<Polygon>) : this(areas, holes, areas.unionBoundingBox())
    /**
     * test whether coord is inside the polygons except in the holes
     */
    fun contains(coord : Coordinate2d) : Boolean
    {
        val areaCount = areas.sumBy { polygon -> if (polygon.contains(coord)) 1 else 0 }
        val holeCount = holes.sumBy { polygon -> if (polygon.contains(coord)) 1 else 0 }
        // A point in one area and no hole gives 1 - 0 = 1; a point in an area and in one of its
        // holes gives 1 - 1 = 0. Overlapping areas or a hole outside any area give other sums,
        // which are logged and treated as outside.
        val sum = areaCount - holeCount
        return when(sum) {
            1 -> true
            0 -> false
            else -> {
                LoggerFactory.createLogger("LinkInfo").apply {
                    error{"Contains failed!. Sum: $areaCount - $holeCount = $sum"}
                    error{"coord: ${coord.toCoordinate()}"}
                    error{"areas: $areas"}
                    error{"holes: $holes"}
                }
                false
            }
        }
    }

    override fun toString(): String =
        "Info(areas=$areas, holes=$holes, boundingBox=$boundingBox)"
}
