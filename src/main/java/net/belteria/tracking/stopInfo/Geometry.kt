/*
 * Models the shape of a stop as an area, a line, a point or nothing, and each shape can give its
 * distance to a coordinate. fromCoords chooses the shape from a coordinate list, and each shape's
 * list constructor wraps the matching geo type.
 */
package net.belteria.tracking.stopInfo

import net.belteria.common.geo.Coordinate2d
import net.belteria.common.geo.Line
import net.belteria.common.geo.Polygon

sealed class Geometry{
    data class AreaGeometry(val polygon : Polygon): Geometry() {
        override fun distanceTo(coord: Coordinate2d) =
            polygon.distanceTo(coord)

        constructor(coords : List<Coordinate2d>) : this(Polygon(coords))

        override fun toString(): String = "Area(polygon=$polygon)"
    }
    data class LineGeometry(val line: Line) : net.belteria.tracking.stopInfo.Geometry() {
        override fun distanceTo(coord: Coordinate2d): Double =
            line.distanceTo(coord)

        constructor(coords: List<Coordinate2d>) : this(Line(coords))

        override fun toString(): String = "Line(line=$line)"
    }
    data class PointGeometry(val coord: Coordinate2d) : Geometry() {
        override fun distanceTo(coord: Coordinate2d): Double =
            this.coord.distanceTo(coord)

        /**
         * Only the first coordinate is used and the rest are ignored; an empty list throws
         * IndexOutOfBoundsException.
         */
        constructor(coords: List<Coordinate2d>) : this(coords[0])

        override fun toString(): String = "Point(coord=$coord)"
    }
    object EmptyGeometry : Geometry() {
        /**
         * Returns the largest Double, so an item with no shape compares as farther away than any
         * real geometry.
         */
        override fun distanceTo(coord: Coordinate2d): Double = Double.MAX_VALUE
    }

    abstract fun distanceTo(coord : Coordinate2d) : Double

    companion object {
        fun fromCoords(coords : List<Coordinate2d>) =
            when (coords.size){
                0 -> net.belteria.tracking.stopInfo.Geometry.EmptyGeometry
                1 -> PointGeometry(coords)
                else -> {
                    if (coords.first() == coords.last())
                        AreaGeometry(coords)
                    else
                        LineGeometry(coords)
                }
            }
    }
}
