/*
 * Serializable contact data for a provider, with four optional strings that each default to null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class ProviderContact(
    val name: String? = null,
    val web: String? = null,
    val supportHotline: String? = null,
    val rmvHotline: String? = null
)
