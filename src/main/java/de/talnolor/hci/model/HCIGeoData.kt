/*
 * Holds a geographic data string with its GeoType, an optional id and optional zoom bounds.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIGeoData(
    var data: String,
    var type: GeoType,
    var id: String? = null,
    var maxZoom: Int? = null,
    var minZoom: Int? = null
)
