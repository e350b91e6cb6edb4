package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** Status of a push subscription as sent to and read from the subscription service. */
@Serializable
enum class StatusCode {
    NONE,
    ACTIVE,
    DEACTIVATED_BY_USER,
    END_OF_MONITORING,
    EXPIRED,
    INVALID,
    MONITORING,
    NOT_MATCHING,
    SNOOZED_TODAY
}
