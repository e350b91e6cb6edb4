/*
 * Serializable tariff booking result; each field is nullable and defaults to null when missing
 * from the input.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
data class TariffBookingResult(
    val bookingObjectGroups: TariffBookingObjectGroup? = null,
    val fareCommon: TariffFareCommon? = null,
    val fareVersion: String? = null
)
