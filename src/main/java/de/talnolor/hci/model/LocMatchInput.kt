/*
 * Serializable request for matching a location, carrying required location and field plus optional
 * filters, cap and context.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When absent from input, maxLoc becomes 25 and locFltrL an empty list.
 */
@Serializable
@SerialName(value = "de.talnolor.hci.model.HCILocationInput")
public open class LocMatchInput(
    public var loc: HCILocation,
    public var field: LocationField,
    public var locFltrL: List<LocationFilter> = emptyList(),
    public var maxLoc: Int = 25,
    public var prvCtx: String? = null
)
