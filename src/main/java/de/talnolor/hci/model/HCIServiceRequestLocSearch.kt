/*
 * Describes a location search request that fits the req slot of a request frame. A new instance
 * asks for entry points only, caps results at 500, and sends no query or scroll context.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class HCIServiceRequestLocSearch (
    @SerialName(value = "locFltrL")
    var locFltrL: List<LocationFilter> = emptyList(),
    @SerialName(value = "getAttributes")
    var attributes: Boolean = false,
    @SerialName(value = "getEntrypoints")
    var entrypoints: Boolean = true,
    @SerialName(value = "getInfotexts")
    var infotexts: Boolean = false,
    @SerialName(value = "getPOIs")
    var pois: Boolean = false,
    @SerialName(value = "getProducts")
    var products: Boolean = false,
    @SerialName(value = "getStops")
    var stops: Boolean = false,
    @SerialName(value = "maxLoc")
    var maxLoc: Int = 500,
    @SerialName(value = "query")
    var query: String? = null,
    @SerialName(value = "scrollCtx")
    var scrollCtx: String? = null,
    @SerialName(value = "scrollSize")
    var scrollSize: Int? = null
) : HCIServiceRequest()
