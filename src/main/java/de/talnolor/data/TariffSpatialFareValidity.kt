/*
 * Serializable spatial fare validity; absent keys decode to an empty list or null.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
data class TariffSpatialFareValidity(
    val vList: List<Int> = ArrayList(),
    val destinationStation: Int? = null,
    val originStation: Int? = null
)
