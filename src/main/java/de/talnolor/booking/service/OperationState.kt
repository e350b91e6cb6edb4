package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * The processing state of an operation on a booking (unlock, lock, end of usage): new until the
 * provider accepts it or it fails.
 */
@Serializable
enum class OperationState {
    NEW,
    ACCEPTED,
    FAILED
}
