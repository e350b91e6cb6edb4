package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIServiceWarning in the HCI backend's JSON, in the order of ServiceWarningSerializerProvider.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceWarning")
enum class HciWarning {
    @SerialName("H887")
    H887,
    @SerialName("H889")
    H889,
    @SerialName("H9230")
    H9230,
    @SerialName("OK")
    OK,
    @SerialName("TOO_MANY")
    TOO_MANY,
    @SerialName("TOO_MANY_REQUEST_ELEMENTS")
    TOO_MANY_REQUEST_ELEMENTS,
    @SerialName("TOO_MANY_SCROLL_CTX")
    TOO_MANY_SCROLL_CTX
}
