package de.talnolor.spf.service

import kotlinx.serialization.Serializable

/**
 * Body of the entitlement list request: the parameters from [SpfConfig.entitlementParameter].
 */
@Serializable
data class EntitlementRequestDto(
    val parameters: Map<String, String> = emptyMap()
)
