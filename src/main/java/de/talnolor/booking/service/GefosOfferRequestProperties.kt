package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * What a taxi order (Gefos) asks for: the pick-up and drop-off places with their addresses, the
 * pick-up time, a message to the driver and the wanted features of the vehicle.
 */
@Serializable
data class GefosOfferRequestProperties(
    val centerName: String? = null,
    val startTime: String? = null,
    val street: String? = null,
    val city: String? = null,
    val destStreet: String? = null,
    val destCity: String? = null,
    val message: String? = null,
    val features: List<Feature>? = null,
    val startLocation: GeoLocation? = null,
    val endLocation: GeoLocation? = null
) : OfferRequestProperties()
