package de.talnolor.spf.service

import de.talnolor.booking.service.OrderItemOfferParameterDto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * An offer item in an [Order]
 * @param [TR] OfferRequestProperties
 * @param [TO] OfferProperties
 */
@Serializable
public data class OrderItemOfferDto<TR : OfferRequestProperties,TO : OfferProperties>(
    val id: String,

    /**
     * A shop specific context string.
     */
    val context: String,

    /**
     * Flow: issue directly or with user-interaction
     * Issue directly with "issue"
     * Issue with user interaction with "seq_<step>"
     */
    val flow: String,

    /**
     * The name of the offer
     */
    val name: String? = null,

    /**
     * The description of the offer
     */
    val description: String? = null,

    /**
     * The product for this Offer
     */
    val product: String,

    /**
     * The provider key of the offer
     */
    val provider: String,

    /**
     * A list of requirements of the offer
     */
    val requirements: List<JsonElement>? = null,

    /**
     * The price of the offer
     */
    val price: Long,

    /**
     * Indicates that price is estimated
     */
    val estimatedPrice: Boolean? = null,

    /**
     * The currency of the price
     */
    val currency: String,

    /**
     * A rather static list of parameters and their values of the offer
     */
    val parameters: List<OrderItemOfferParameterDto>? = null,

    /**
     * The id of the offer
     */
    val offerId: String? = null,

    val offerProperties: TO? = null,

    /**
     * The request properties of the offer
     */
    val requestProperties: TR? = null,

    /**
     * The merchant of the offer
     */
    val merchant: String? = null,

    /**
     * The shopProperties transfer some information required by the shop.
     */
    val shopProperties: JsonElement? = null
)
