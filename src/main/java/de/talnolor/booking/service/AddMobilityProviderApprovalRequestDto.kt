/*
 * Serializable payload whose five fields all default to null, so JSON missing any of those keys
 * still decodes.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class AddMobilityProviderApprovalRequestDto(
  val additionalData: String? = null,
  val dataProtectionRules: String? = null,
  val marketing: String? = null,
  val termsAndConditions: String? = null,
  val mobilityProvider: MobilityProviderApprovalEntryDto? = null,
)
