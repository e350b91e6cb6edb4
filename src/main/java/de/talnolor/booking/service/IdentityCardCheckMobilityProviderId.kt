/*
 * Composite key; either id stays null when absent from decoded input.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class IdentityCardCheckMobilityProviderId(
    val identityCardCheckId: String? = null,
    val mobilityProviderId: String? = null,
)
