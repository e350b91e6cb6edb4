package de.talnolor.booking.service

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

/**
 * The provider id is fixed here; callers supply only context and properties.
 */
@Serializable
data class TaxiOfferRequestDto(
    override var context: String,
    val properties: TaxiOfferRequestParameters
) : OfferRequestDto() {

    // Always written, and must be present when decoding.
    @Required
    override val providerId: String = "taxi_deutschland"

}
