package de.talnolor.maps.marker

import android.content.Context

/**
 * Puts a [MapShapeComponent] on a map of type [T] (a Google map or the app's own map view).
 */
interface MapShapeWrapper<T> {
    val mapObjectComponent: MapShapeComponent

    /** Draws the shape on the map. */
    fun build(context: Context, map: T)

    fun markInvalid()

    fun remove()
}
