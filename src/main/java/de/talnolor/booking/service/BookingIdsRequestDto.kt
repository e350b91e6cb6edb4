/*
 * Serializable request carrying a refresh flag and a list of booking ids, both required.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class BookingIdsRequestDto(val refresh: Boolean, val bookingIds: List<String>) {
}
