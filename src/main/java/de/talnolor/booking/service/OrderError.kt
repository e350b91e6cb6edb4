/*
 * Serializable error record whose status may be null; properties takes its default when missing
 * from the input.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class OrderError(
    val status: String? = null,
    val properties: String = ""
)
