/*
 * Serializable holder for an optional latitude/longitude pair; both default to null.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
data class OperationParameters(
    val lat: Double? = null,
    val lng: Double? = null,
)
