/*
 * Links a mobility provider's approval entry and PDF upload time to an identity card check.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class IdentityCardCheckMobilityProvider(
    val id: IdentityCardCheckMobilityProviderId? = null,
    val pdfUploadDateTime: String? = null,
    val mobilityProvider: MobilityProviderApprovalEntryDto? = null,
)
