/*
 * Map setup holding base layers, overlays, tags and string attributes; each id lookup returns the
 * first matching layer or null.
 */
package de.talnolor.data

import de.talnolor.proguard.KeepFields

@KeepFields
class MapConfig(
    private val baseLayers: List<MapLayer>,
    private val overlays: List<MapLayer>,
    val tags: List<String>,
    private val attributes: Map<String, String>
) {
    fun getBaseLayer(id: String) = baseLayers.firstOrNull { it.id == id }
    fun getAttribute(key: String): String? = attributes[key]
    fun getOverlay(id: String) = overlays.firstOrNull { it.id == id }
}
