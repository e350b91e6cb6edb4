package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Filters for the one-field search.
 */
@Serializable
public class HCIOneFieldSearchFilters(
    /**
     * List of filters for journeys.
     */
    @SerialName(value = "jnyFltrL") public var jnyFltrL: List<JourneyFilter> = emptyList(),
    /**
     * List of filters for locations.
     */
    @SerialName(value = "locFltrL") public var locFltrL: List<LocationFilter> = emptyList()
)
