/*
 * Serializable offer data whose fields are all nullable and default to null when absent from
 * input.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OfferDto(
    val id: String? = null,
    val price: Long? = null,
    val estimatedPrice: Boolean? = null,
    val currency: String? = null,
    val serviceOffers: List<ServiceOfferDto>? = null
)
