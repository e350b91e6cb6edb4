package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIEcoFlightFeeder in the HCI backend's JSON, in the order of HCIEcoFlightFeederSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoFlightFeeder")
enum class HCIEcoFlightFeeder {
    @SerialName("both")
    BOTH,
    @SerialName("car")
    CAR,
    @SerialName("train")
    TRAIN
}
