/*
 * Provider approval entries; the list has no default, so decoding requires it.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class IdentityCardCheckRequestDto(val mobilityProviders: List<MobilityProviderApprovalEntryDto>)
