/*
 * Serializable OperationParameters subclass holding one optional place id, null when absent.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
public data class ReturnPlaceOperationParameters(
    val returnToPlaceId: String? = null,
) : OperationParameters()
