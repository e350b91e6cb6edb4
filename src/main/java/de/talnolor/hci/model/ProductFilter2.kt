package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIOneFieldSearchRequestType in the HCI backend's JSON, in the order of OneFieldSearchRequestTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIOneFieldSearchRequestType")
enum class ProductFilter2 {
    @SerialName("CON")
    CON,
    @SerialName("MAP")
    MAP,
    @SerialName("STB_ARR")
    STB_ARR,
    @SerialName("STB_DEP")
    STB_DEP,
    @SerialName("TS")
    TS,
    @SerialName("U")
    U
}
