package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The individual-transport profile (walk, bike, car...) a GIS filter or preselection routes with.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGisProfile")
open class GisFilterProfile(
    var type: HCIGisType
)
