/*
 * Serializable operation response; missing keys decode as null, or as an empty list for steps.
 */
package de.talnolor.spf.service

import de.talnolor.booking.service.ParameterDto

import kotlinx.serialization.Serializable

@Serializable
data class OperationResponseDto(
    val operation: String? = null,
    val parameters: List<ParameterDto>? = null,
    val steps: List<String> = emptyList(),
    val style: OperationStyle? = null
)
