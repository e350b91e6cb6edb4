package de.talnolor.maps.marker

import de.talnolor.maps.ShapeStyle

/**
 * The drawn part of a shape on a map (a line or a circle), whichever map engine draws it: its look
 * and whether it is shown.
 */
interface MapShapeComponent {
    val id: String?
    var width: Float
    var color: Int
    var hasOutline: Boolean
    var outlineColor: Int
    var outlineWidth: Float
    var zIndex: Float
    var outlineZIndex: Float
    var isVisible: Boolean
    var style: ShapeStyle?

    /** Takes the shape off the map. */
    fun remove()

    /** Marks the shape as no longer valid, so that it is taken off the map. */
    fun markInvalid()
}
