package de.talnolor.map.screen

import de.talnolor.data.MapGeometry

/**
 *
 * @param g [de.talnolor.data.MapGeometry]
 */
fun hasIcon(g: MapGeometry): Boolean {
    return hasIconResName(g)
}
/**
 *
 * @param g [de.talnolor.data.MapGeometry]
 */
fun hasIconResName(g: MapGeometry): Boolean {
    // An icon counts as present exactly when the icon resource name is not null.
    return g.iconResName != null
}
