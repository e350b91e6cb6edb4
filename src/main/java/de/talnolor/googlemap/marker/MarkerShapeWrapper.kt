/*
 * Passes build, markInvalid and remove on to the wrapped GooglePolyline; build adds it to the
 * given map and does not use the context.
 */
package de.talnolor.googlemap.marker

import android.content.Context
import com.google.android.gms.maps.GoogleMap

class MarkerShapeWrapper(override val mapObjectComponent: GooglePolyline) : BaseMapShapeWrapper(mapObjectComponent) {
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
