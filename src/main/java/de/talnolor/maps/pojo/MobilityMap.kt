/*
 * Serializable mobility map settings; every field takes its default of empty or false when absent.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class MobilityMap(
    val locationGroup: List<@Serializable(with = LocationGroupSerializer::class) LocationGroup> = emptyList(),
    val quickSelectionGroup: List<QuickSelectionGroup> = emptyList(),
    val enabled: Boolean = false,
    val hideFlyoutStationtable: Boolean = false
)
