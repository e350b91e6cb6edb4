package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIPolylineEncoding in the HCI backend's JSON, in the order of PolylineEncodingSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIPolylineEncoding")
enum class PolyEncryption {
    @SerialName("DLT")
    DLT,
    @SerialName("GPA")
    GPA,
    @SerialName("N")
    N
}
