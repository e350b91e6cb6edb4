package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIGisRoadType in the HCI backend's JSON, in the order of HCIGisRoadTypeSerializerFactory.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGisRoadType")
enum class HCIGisRoadType {
    @SerialName("B")
    B,
    @SerialName("C")
    C,
    @SerialName("CT")
    CT,
    @SerialName("CW")
    CW,
    @SerialName("F")
    F,
    @SerialName("H")
    H,
    @SerialName("M")
    M,
    @SerialName("NT")
    NT,
    @SerialName("R")
    R,
    @SerialName("T")
    T,
    @SerialName("T2L")
    T2L,
    @SerialName("T4L")
    T4L,
    @SerialName("TR")
    TR,
    @SerialName("U")
    U,
    @SerialName("W")
    W
}
