package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIHimSearchMode in the HCI backend's JSON, in the order of SearchModeSerializerFactory.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIHimSearchMode")
enum class HCIHimSearchMode {
    @SerialName("MATCH")
    MATCH,
    @SerialName("NOMATCH")
    NOMATCH,
    @SerialName("TFMATCH")
    TFMATCH
}
