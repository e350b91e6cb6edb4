/*
 * Defines five modes for matching equivalent stops, for use with kotlinx.serialization.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The enum's serial name and each constant's serial name are set explicitly, so renaming Kotlin
 * identifiers leaves the encoded form unchanged.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMatchMatchEquivalentStopsMode")
public enum class MatchEquivStopsMode {
    @SerialName("ALWAYS")
    ALWAYS,

    @SerialName("CONFIG")
    CONFIG,

    @SerialName("NEVER")
    NEVER,

    @SerialName("NOT_MATCHED")
    NOT_MATCHED,

    @SerialName("NO_STOP")
    NO_STOP,
}
