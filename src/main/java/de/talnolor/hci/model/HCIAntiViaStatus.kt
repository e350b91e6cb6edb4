package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Status of an anti-via location of a trip search (stat of HCIAntiViaLocation); NCAVM is the value an anti-via gets when none is set.
 */
@Serializable
enum class HCIAntiViaStatus {
    @SerialName("NCAVM")
    NCAVM
}
