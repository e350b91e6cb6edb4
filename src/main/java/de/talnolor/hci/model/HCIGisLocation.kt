package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Address, stop, or POI.
 *
 * @param loc
 * Details about the location
 * @param locMode
 * Type of text input
 * @param mode
 * Type for requested objects
 * @param transportMode
 * Allowed means of transport
 * @param usageType
 * Type of usage for geographical search
 * @param locDurationOfStay
 * Duration of the stay at this location.
 * @param placeType
 * Type of GIS resource
 */
@Serializable
open class HCIGisLocation(
    /**
     * Details about the location
     */
    @SerialName("loc")
    var loc: HCILocation,
    /**
     * Type of text input
     */
    @SerialName("locMode")
    var locMode: HCIGisLocationMode,
    /**
     * Type for requested objects
     */
    @SerialName("mode")
    var mode: HCIGisFilterMode,
    /**
     * Allowed means of transport
     */
    @SerialName("transportMode")
    var transportMode: HCITransportMode,
    /**
     * Type of usage for geographical search
     */
    @SerialName("usageType")
    var usageType: HCIUsageType,
    /**
     * Duration of the stay at this location.
     */
    @SerialName("locDurationOfStay")
    var locDurationOfStay: Int = 0,
    /**
     * Type of GIS resource
     */
    @SerialName("placeType")
    var placeType: HCIPlaceType? = null
)
