package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Mobility data of a location (mcpData): the app link that opens it in its provider's app
 * (clickout), its details text and external content, its provider, what kind of mobility point it
 * is, how occupied it is and the modalities it offers.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationMCPData")
open class LocationExtras(
    @SerialName("clickout")
    var interAppUrl: String? = null,
    var details: String? = null,
    var extCont: HCIExternalContent? = null,
    var provider: String? = null,
    var type: LocationMCPType = LocationMCPType.U,
    var occupancy: HCILocationMCPOccupancyType = HCILocationMCPOccupancyType.U,
    var modL: List<LocationMcpModality> = emptyList(),
) {
    val clickout get() = interAppUrl
}
