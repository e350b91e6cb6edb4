/*
 * Adapts a CircleMapShapeComponent to MapShapeWrapper by passing build, markInvalid and remove on
 * to the component. build does not use the context.
 */
package de.talnolor.googlemap.marker

import android.content.Context
import com.google.android.gms.maps.GoogleMap

class CircleShapeWrapper(override val mapObjectComponent: CircleMapShapeComponent) : BaseMapShapeWrapper(mapObjectComponent) {
    override fun build(context: Context, map: GoogleMap) {
        mapObjectComponent.addToMap(map)
    }

    override fun markInvalid() {
        mapObjectComponent.markInvalid()
    }

    override fun remove() {
        mapObjectComponent.remove()
    }
}
