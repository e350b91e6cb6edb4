/*
 * Serializable key/value pair; each side becomes null when its key is absent.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class ServiceOfferPropertyDto(
    val key: String? = null,
    val value: String? = null
)
