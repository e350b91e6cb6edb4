/*
 * Holds one provider approval entry; every field defaults to null, so any may be absent in decoded
 * input.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class MobilityProviderApprovalEntryDto(
    val providerId: String? = null,
    val emailAddress: String? = null,
    val name: String? = null,
)
