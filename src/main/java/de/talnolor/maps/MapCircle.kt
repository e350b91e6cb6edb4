/*
 * Describes a map circle by center and radius, drawn dashed and stroked by default.
 */
package de.talnolor.maps

import de.talnolor.data.GeoPoint

data class MapCircle(
    val center: GeoPoint,
    val radius: Float,
    override val colorBg: Int,
    override var width: Float,
    override var style: ShapeStyle = ShapeStyle.DASHED_STROKED,
    override var zIndex: Int = 0,
    override var highlight: Boolean = false
) : MapShape {

    /**
     * Always 0 for every circle, and left out of the generated equals, hashCode and toString
     * because it is declared in the body.
     */
    override val colorFg: Int = 0
}
