package net.belteria.cibo.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Whether the user's current check-in entitlement still holds; a resumed trip ends when it does
 * not.
 */
@Serializable
data class EntitlementResponse(
    @SerialName("IsValid") val isValid: Boolean,
)
