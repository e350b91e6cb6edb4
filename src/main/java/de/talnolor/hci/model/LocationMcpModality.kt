/*
 * Serializable holder of a location's place type, transport mode and usage type; any field left
 * out falls back to UNDEF or U.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCILocationMCPModality")
open class LocationMcpModality(
		var placeType: HCIPlaceType = HCIPlaceType.UNDEF,
		var transportMode: HCITransportMode = HCITransportMode.UNDEF,
		var usageType: HCIUsageType = HCIUsageType.U,
)
