/*
 * Holds optional attributes of an offer as a serializable subtype of OfferProperties, overriding
 * its serviceAreaFilter.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a decoded payload may omit any of them.
 */
@Serializable
data class NextbikeOfferProperties(
    val bikeType: String? = null,
    val bikeState: String? = null,
    val lockTypes: List<String>? = null,
    val rentalRunningPrice: Int? = null,
    val rentalRunningIntervalInSec: Int? = null,
    val rentalFreeTimeInSec: Int? = null,
    override val serviceAreaFilter: String? = null,
) : OfferProperties()
