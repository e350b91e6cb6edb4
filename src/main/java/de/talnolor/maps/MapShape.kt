package de.talnolor.maps

/**
 * A shape drawn on the map (a line or a circle). The map components read its colours, width,
 * style, drawing order and highlight state; style, width, order and highlight can be changed.
 */
interface MapShape {
    val colorFg: Int
    val colorBg: Int
    var width: Float
    var style: ShapeStyle
    var zIndex: Int
    var highlight: Boolean
}
