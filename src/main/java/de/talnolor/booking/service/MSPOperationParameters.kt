/*
 * Serializable OperationParameters subtype carrying optional lat and lng values, both null by
 * default.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class MSPOperationParameters(
    val lat: Double? = null,
    val lng: Double? = null
) : OperationParameters()
