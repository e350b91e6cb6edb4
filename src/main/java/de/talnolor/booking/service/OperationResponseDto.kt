/*
 * Serializable operation name plus parameter list, each null when missing.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OperationResponseDto(
    val operation: String? = null,
    val parameters: List<ParameterDto>? = null
)
