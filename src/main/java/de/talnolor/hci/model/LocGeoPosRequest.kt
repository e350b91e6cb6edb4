/*
 * Describes a location lookup request; the area fields (center, rectangle, ring), filters and
 * times default to empty, while entry points, POIs and stops default to true.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Ten of the thirteen fields are var, so callers can set them after construction; the property
 * pois is serialized under the key getPOIs.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_LocGeoPos")
open class LocGeoPosRequest(
    var centerCrd: HCICoord? = null,
    var locFltrL: List<LocationFilter> = emptyList(),
    var rect: HCIGeoRect? = null,
    var ring: HCIGeoRing? = null,
    var date: String? = null,
    @SerialName("getEntrypoints") val getEntrypoints: Boolean = true,
    @SerialName("getPOIs") var pois: Boolean = true,
    @SerialName("getStops") var getStops: Boolean = true,
    var maxLoc: Int = 500,
    val period: Int = -1,
    val query: String? = null,
    var time: String? = null,
    var zoom: Int = -1
) : HCIServiceRequest()
