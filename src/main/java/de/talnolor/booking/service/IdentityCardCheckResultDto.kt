/*
 * Carries one identity card check result as a serializable record whose fields are all nullable.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Unlike the other fields, the provider list has no default, so decoding needs it present even
 * when its value is null.
 */
@Serializable
data class IdentityCardCheckResultDto(
    val id: String? = null,
    val checkDateTime: String? = null,
    val driversLicense: Boolean? = null,
    val identityCard: Boolean? = null,
    val identType: String? = null,
    val pdfFilename: String? = null,
    val status: String? = null,
    val transactionId: String? = null,
    val identityCardCheckMobilityProviders: List<IdentityCardCheckMobilityProvider>?
)
