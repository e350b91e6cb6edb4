/*
 * Serializable request body that wraps a single BookeeContextParametersDto under the key
 * parameters.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class BookeeContextRequestDto(val parameters: BookeeContextParametersDto)
