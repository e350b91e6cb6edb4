package de.talnolor.spf.service

import kotlinx.serialization.Serializable

/**
 * State of an entitlement as kept by the sales platform.
 */
@Serializable
enum class EntitlementStatus {
    VALID,
    EXPIRED,
    CANCELLED
}
