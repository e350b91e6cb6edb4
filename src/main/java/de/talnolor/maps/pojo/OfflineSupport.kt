package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Offline tiles of a map mode: the tile package stored on the device (below the app's external
 * "tiles" directory), whether the mode only shows these offline tiles, and the zoom range they
 * cover.
 */
@Serializable
data class OfflineSupport(
    val basePackage: String? = null,
    @SerialName("onlyOffline")
    val isOnlyOffline: Boolean = false,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null
) : Zoomable
