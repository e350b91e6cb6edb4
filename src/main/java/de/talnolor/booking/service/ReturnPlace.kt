/*
 * Serializable place record; id and name default to null, so input may omit either.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class ReturnPlace(
    val id: String? = null,
    val name: String? = null,
)
