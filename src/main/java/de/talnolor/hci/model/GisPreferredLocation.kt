/*
 * Pairs a GIS type with optional destination and source locations.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * type has no default, so input without it fails to decode, while a missing dLoc or sLoc becomes
 * null.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGisPreferredLocation")
public open class GisPreferredLocation(
    public var type: HCIGisType,
    @SerialName("dLoc")
    public var destinationLocation: HCILocation? = null,
    @SerialName("sLoc")
    public var sourceLocation: HCILocation? = null
)
