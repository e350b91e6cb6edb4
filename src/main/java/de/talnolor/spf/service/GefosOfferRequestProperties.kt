/*
 * Holds the optional pickup, destination, timing, message, feature and coordinate details of an
 * offer request.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so kotlinx.serialization accepts input that omits any of them.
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
    val start: GeoLocation? = null,
    val end: GeoLocation? = null
) : OfferRequestProperties() // Extend the base class
