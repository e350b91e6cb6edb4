/*
 * Holds an offer's identity, product, provider and price as a serializable record, with generic
 * offer and request properties and raw JSON for requirements and shop data.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Fields that default to null may be missing from the input, but name has no default, so it must
 * be present even when null.
 */
@Serializable
data class OrderItemOfferDto<TR : OfferRequestProperties, TO : OfferProperties>(
    val id: String,
    val context: String,
    val flow: String,
    val name: String?,
    val description: String? = null,
    val product: String,
    val provider: String,
    val requirements: List<JsonObject>? = null,
    val price: Long,
    val estimatedPrice: Boolean? = null,
    val currency: String,
    val parameters: List<OrderItemOfferParameterDto>? = null,
    val offerId: String? = null,
    val offerProperties: TO? = null,
    val requestProperties: TR? = null,
    val merchant: String? = null,
    val shopProperties: JsonObject? = null,
)
