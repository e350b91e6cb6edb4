/*
 * Serializable tree node for tariff booking objects: groups nest recursively through
 * bookingObjectGroups, and every list defaults to empty.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
data class TariffBookingObjectGroup(
    val bookingObjectGroups: List<TariffBookingObjectGroup> = mutableListOf(),
    val bookingObjectList: List<TariffBookingObject> = mutableListOf(),
    val description: List<String> = mutableListOf(),
    val alt: Boolean = false,
    val path: String? = null
)
