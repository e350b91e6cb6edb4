package de.talnolor.spf.service

import kotlinx.serialization.Serializable

/**
 * What an entitlement entitles to; anything that is neither a ticket nor a subscription is a
 * booking.
 */
@Serializable
enum class EntitlementBookeeType {
    UNKNOWN,
    TICKET,
    SUBSCRIPTION
}
