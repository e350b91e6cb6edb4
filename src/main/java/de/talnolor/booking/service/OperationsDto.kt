/*
 * Serializable wrapper around an optional list of operation responses; when the field is missing
 * from input it decodes to null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
internal data class OperationsDto(
    val operations: List<OperationResponseDto>? = null
)
