/*
 * Serializable price that pairs an integer value with a currency, both optional.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class UsagePriceDto(
    val value: Int?=null,
    val currency: String?=null
) {
}
