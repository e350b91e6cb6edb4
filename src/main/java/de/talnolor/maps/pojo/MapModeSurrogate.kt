/*
 * Holds one map mode's display, tile-source, bounds and zoom settings as a kotlinx serializable
 * record in which every field but id is optional or defaulted. Bounding boxes pass through
 * BoundingBoxSerializer, and the zoom limits satisfy Zoomable.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName makes the encoded type name "MapMode" rather than the class name.
 */
@Serializable
@SerialName("MapMode")
internal data class MapModeSurrogate(
    var id: String,
    var nameKey: String? = null,
    var name: String? = null,
    var previewImageName: String? = null,
    var styleUrl: String? = null,
    var urls: List<String> = listOf(),
    var retinaUrls: List<String> = listOf(),
    var hosts: String? = null,
    var systemModeMap: Boolean = false,
    var systemModeSatellite: Boolean = false,
    var noticeKey: String? = null,
    var notice: String? = null,
    var offlineSupport: OfflineSupport? = null,
    @Serializable(with = BoundingBoxSerializer::class)
    var boundingBox: BoundingBox? = null,
    @Serializable(with = BoundingBoxSerializer::class)
    var boundingBoxMax: BoundingBox? = null,
    var alpha: Int? = null,
    val availableInStyle: List<String>? = null,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null,
    var systemModeList: Boolean = false
) : Zoomable {

    fun hasOnlyID(): Boolean {
        // An empty id yields false; the three systemMode flags are not checked, so a record with
        // only an id and systemModeMap true still returns true.
        return id.isNotEmpty() && nameKey == null && name == null && styleUrl == null && hosts == null && noticeKey == null && notice == null &&
                offlineSupport == null && previewImageName == null && boundingBox == null && boundingBoxMax == null && minZoomlevel == null &&
                maxZoomlevel == null && alpha == null && urls.isEmpty() && retinaUrls.isEmpty() && availableInStyle == null
    }
}
