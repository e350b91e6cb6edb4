/*
 * Serializable wrapper for one required operationId; decoding fails without it.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OperationIdResponseDto(
        val operationId: String
)
