/*
 * Serializable wrapper for a nullable list of ParameterDto entries, declared without a default
 * value.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class ParametersResponseDto(
    val parameters: List<ParameterDto>?
)
