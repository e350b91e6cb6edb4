package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Kind of an HCI attribute or remark (wire values as the callers name them).
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIAttributeType")
enum class AttributeType {
    @SerialName("A")
    A,
    @SerialName("I")
    I,
    @SerialName("U")
    U,
    @SerialName("W")
    W
}
