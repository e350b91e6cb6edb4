package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Status of a via location of a trip search (stat of HCIViaLocation); EXR is the value a via gets when none is set.
 */
@Serializable
enum class HCIViaStatus {
    @SerialName("EXR")
    EXR
}
