package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Mobility data of a location (mcpData): what kind of mobility point it is, how occupied it is
 * and the modalities it offers.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationMCPData")
open class LocationExtras(
    var type: LocationMCPType = LocationMCPType.U,
    var occupancy: HCILocationMCPOccupancyType = HCILocationMCPOccupancyType.U,
    var modL: List<LocationMcpModality> = emptyList(),
)
