/*
 * Holds optional booking details and a typed properties payload; every field defaults to null when
 * absent.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

/**
 * Because T is declared out, a DTO with a subtype payload can be used as one typed
 * BookResponseProperties.
 */
@Serializable
data class BookingInformationDto<out T : BookResponseProperties>(
    val bookingId: String? = null,
    val description: String? = null,
    val bookingTime: String? = null,
    val properties: T? = null,
    val ticketId: String? = null,
)
