package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** Outcome of a journey match; OK when the match succeeded. */
@Serializable
enum class JourneyMatchResultStatus {
    OK
}
