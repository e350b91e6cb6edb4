/*
 * Adapts a CircleShapeComponent to the wrapper contract. Removal and invalidation go to the
 * component, the overlay is the component's own, and building adds that overlay to the map.
 */
package de.talnolor.haconmap.marker

import android.content.Context
import de.talnolor.haconmap.api.overlays.Overlay
import de.talnolor.haconmap.view.MapView

/**
 * A [MapShapeWrapper] implementation for a circle represented by a [CircleShapeComponent] component.
 */
internal class CircleMarkerWrapper(mapObjectComponent: CircleShapeComponent) : MapShapeWrapperBase(mapObjectComponent) {

    /**
     * Redeclared with the narrower circle type, so overlay and attachTo are reachable without a
     * cast.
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
        mapObjectComponent.attachTo(map)
    }
}
