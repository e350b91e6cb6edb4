package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIShapeType in the HCI backend's JSON, in the order of ShapeTypeSerializerLambda.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIShapeType")
enum class ShapeType {
    @SerialName("B")
    B,
    @SerialName("C")
    C,
    @SerialName("H")
    H,
    @SerialName("R")
    R,
    @SerialName("RES")
    RES,
    @SerialName("U")
    U
}
