package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIPlatformType in the HCI backend's JSON, in the order of PlatformTypeSerializerFactory.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIPlatformType")
enum class HCIPlatformType {
    @SerialName("CI")
    CI,
    @SerialName("CO")
    CO,
    @SerialName("FL")
    FL,
    @SerialName("GA")
    GA,
    @SerialName("H")
    H,
    @SerialName("PI")
    PI,
    @SerialName("PL")
    PL,
    @SerialName("SL")
    SL,
    @SerialName("ST")
    ST,
    @SerialName("U")
    U,
    @SerialName("X")
    X
}
