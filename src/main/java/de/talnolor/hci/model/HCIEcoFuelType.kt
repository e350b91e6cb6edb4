package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIEcoFuelType in the HCI backend's JSON, in the order of EcoFuelTypeSerializerLambda.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoFuelType")
enum class HCIEcoFuelType {
    @SerialName("avg")
    AVG,
    @SerialName("diesel")
    DIESEL,
    @SerialName("electric")
    ELECTRIC,
    @SerialName("gas")
    GAS,
    @SerialName("hybrid")
    HYBRID,
    @SerialName("lpg")
    LPG,
    @SerialName("plugin")
    PLUGIN
}
