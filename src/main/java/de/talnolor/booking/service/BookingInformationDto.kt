/*
 * Serializable booking record whose properties type T is bounded by BookResponseProperties.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so input missing any key still decodes.
 */
@Serializable
data class BookingInformationDto<T : BookResponseProperties>(
    val bookingId: String? = null,
    val description: String? = null,
    val bookingTime: String? = null,
    val properties: T? = null,
    val ticketId: String? = null
)
