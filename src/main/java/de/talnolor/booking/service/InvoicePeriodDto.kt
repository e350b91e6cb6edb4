/*
 * Serializable period whose required from and to bounds are kept as plain strings.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class InvoicePeriodDto(
    val from: String,
    val to: String
)
