/*
 * Serializable enum of six modes whose serial names equal the Kotlin names, so JSON strings map
 * one to one.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class HCIFareTokenMode {
    @SerialName("ADD")
    ADD,
    @SerialName("CHOICE")
    CHOICE,
    @SerialName("COST")
    COST,
    @SerialName("GAIN")
    GAIN,
    @SerialName("INFO")
    INFO,
    @SerialName("LOAD")
    LOAD
}
