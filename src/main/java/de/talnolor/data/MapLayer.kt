package de.talnolor.data

import de.talnolor.proguard.KeepFields

/**
 * A map layer (base map or overlay) as the server configures it. The server's names come in
 * through the constructor; the map settings read them under their own names (name, notice,
 * zoom levels, bounding boxes, alpha, hosts).
 */
@KeepFields
class MapLayer(
    val layerId: String,
    val url: String? = null,
    /** The tile hosts for "{host}" in [url], comma-separated. */
    val subdomains: String? = null,
    val label: String? = null,
    val iconUrl: String? = null,
    val attributionHtml: String? = null,
    /** Whether the layer is shown from the start. */
    val autoSelectCondition: Boolean = false,
    /** Whether the user may switch the layer. */
    val selectableCondition: Boolean = true,
    /** 0..100. */
    val opacity: Int? = null,
    val minZoom: Int? = null,
    val maxZoom: Int? = null,
    val initialBBox: GeoRect? = null,
    val maxBBox: GeoRect? = null
) {
    val id: String
        get() = layerId
    val key: String
        get() = layerId
    val name: String?
        get() = label
    val notice: String?
        get() = attributionHtml
    val minZoomlevel: Int?
        get() = minZoom
    val maxZoomlevel: Int?
        get() = maxZoom
    val boundingBox: GeoRect?
        get() = initialBBox
    val boundingBoxMax: GeoRect?
        get() = maxBBox
    val alpha: Int?
        get() = opacity
    val hosts: String?
        get() = subdomains
    val isEnabled: Boolean
        get() = autoSelectCondition
}
