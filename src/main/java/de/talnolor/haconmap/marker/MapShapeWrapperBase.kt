/*
 * Stores the shape component that every wrapper exposes, and leaves overlay access and map
 * building to subclasses.
 */
package de.talnolor.haconmap.marker

import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.marker.MapShapeComponent
import de.talnolor.maps.marker.MapShapeWrapper

/**
 * Represents the bridge between the [MapShape] and an [Overlay].
 */
internal abstract class MapShapeWrapperBase(mapObjectComponent: MapShapeComponent) : MapShapeWrapper<MapView>, OverlayMarker {

    /**
     * Set once in init and returned by mapObjectComponent.
     */
    private val component: MapShapeComponent

    override val mapObjectComponent: MapShapeComponent
        get() = component

    init {
        this.component = mapObjectComponent
    }
}
