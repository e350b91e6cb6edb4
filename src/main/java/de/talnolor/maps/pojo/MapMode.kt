package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * One selectable mode (base map) of a map configuration: its tiles (urls, retinaUrls, hosts) or a
 * system map type, labels, notice, offline support, bounds and zoom range. Decoded through
 * MapModeSerializer, which also resolves entries that only name the id of a common mode.
 */
@Serializable(with = MapModeSerializer::class)
data class MapMode(
    val id: String,
    val nameKey: String? = null,
    val name: String? = null,
    val previewImageName: String? = null,
    val styleUrl: String? = null,
    val urls: List<String> = listOf(),
    val retinaUrls: List<String> = listOf(),
    val hosts: String? = null,
    val systemModeMap: Boolean = false,
    val systemModeSatellite: Boolean = false,
    val noticeKey: String? = null,
    val notice: String? = null,
    val offlineSupport: OfflineSupport? = null,
    val boundingBox: BoundingBox? = null,
    val boundingBoxMax: BoundingBox? = null,
    val alpha: Int? = null,
    val availableInStyle: List<String>? = null,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null
) : Zoomable {

    /**
     * Whether the mode can be used with the given map style (the name of the map component's
     * style). A mode without availableInStyle fits every style.
     */
    fun isValid(mapStyle: String): Boolean = availableInStyle?.contains(mapStyle) ?: true
}
