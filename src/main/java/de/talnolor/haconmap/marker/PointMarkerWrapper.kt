/*
 * Adapts a LineMarker to the wrapper contract. Removal and invalidation are forwarded to it, its
 * overlay is exposed, and building adds it to the map.
 */
package de.talnolor.haconmap.marker

import android.content.Context
import de.talnolor.haconmap.api.overlays.Overlay
import de.talnolor.haconmap.view.MapView

/**
 * A [MapShapeWrapper] implementation for a shape represented by a [LineMarker] component.
 */
internal class PointMarkerWrapper(mapObjectComponent: LineMarker) : MapShapeWrapperBase(mapObjectComponent) {

    /**
     * Redeclared with the LineMarker type, so overlay and addToMap are reachable without a cast.
     */
    override val mapObjectComponent = mapObjectComponent

    override fun getOverlay(): Overlay = mapObjectComponent.overlay

    override fun remove() {
        mapObjectComponent.remove()
    }

    override fun markInvalid() {
        mapObjectComponent.markInvalid()
    }

    override fun build(context: Context, map: MapView) {
        mapObjectComponent.addToMap(map)
    }
}
