package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Kind of a connection section: a journey (JNY), a transfer, walk, bike, kiss-and-ride, park-and-ride or taxi leg, a check-in/check-out, a deviation or a TETA leg.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIConSectionType")
enum class HCIConSectionType {
    @SerialName("BIKE")
    BIKE,
    @SerialName("CHKI")
    CHKI,
    @SerialName("CHKO")
    CHKO,
    @SerialName("DEVI")
    DEVI,
    @SerialName("JNY")
    JNY,
    @SerialName("KISS")
    KISS,
    @SerialName("PARK")
    PARK,
    @SerialName("TAXI")
    TAXI,
    @SerialName("TETA")
    TETA,
    @SerialName("TRSF")
    TRSF,
    @SerialName("WALK")
    WALK
}
