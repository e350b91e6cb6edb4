/*
 * Serializable wrapper holding a list of Error entries, internal to this module.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
internal data class ErrorDto(
    val errors: List<Error>
)
