/*
 * Serializable route record: locX and routeNum are required, while both station names default to
 * null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCILocationRoute(
    var locX: Int,
    var routeNum: String, 
    var endStation: String? = null, 
    var startStation: String? = null
)
