/*
 * Passes the layer through only when the flag is true; a null or false flag yields null.
 */
package de.talnolor.map.viewmodel

import de.talnolor.map.wrapper.MapLayerWrapper

internal object SelectIfActiveFunction : (MapLayerWrapper?, Boolean?) -> MapLayerWrapper? {
    override fun invoke(p1: MapLayerWrapper?, p2: Boolean?) = if (p2 == true) p1 else null
}
