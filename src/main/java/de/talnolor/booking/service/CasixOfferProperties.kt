package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * All properties default to null, so offers decode when any key is absent.
 */
@Serializable
data class CasixOfferProperties(
    val licensePlate: String? = null,

    /**
     * The id of the place.
     */
    val placeId: String? = null,
    val placeName: String? = null,

    /**
     * The type of the bookee.
     */
    val bookeeType: String? = null,

    /**
     * The detailed type of the bookee.
     */
    val bookeeTypeDetailed: String? = null,
) : OfferProperties()
