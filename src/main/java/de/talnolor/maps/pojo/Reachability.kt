/*
 * Serializable record of reachability URLs where only calculationUrl is mutable and maxDuration
 * defaults to 20.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class Reachability(
    var calculationUrl: String,
    val url: String,
    val retinaUrl: String? = null,
    val id: String? = null,
    val maxDuration: Int = 20
)
