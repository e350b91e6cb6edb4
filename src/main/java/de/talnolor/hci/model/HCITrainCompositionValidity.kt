/*
 * Serializable enum of three single-letter constants, each encoded exactly as written.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class HCITrainCompositionValidity {
    @SerialName("A")
    A,
    @SerialName("B")
    B,
    @SerialName("D")
    D
}
