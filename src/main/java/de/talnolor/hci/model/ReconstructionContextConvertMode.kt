package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIReconstructionContextConvertMode in the HCI backend's JSON, in the order of ReconstructionContextConvertModeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIReconstructionContextConvertMode")
enum class ReconstructionContextConvertMode {
    @SerialName("TO_BAIM")
    TO_BAIM,
    @SerialName("TO_CGI_LEGACY")
    TO_CGI_LEGACY,
    @SerialName("TO_STORAGE_ID")
    TO_STORAGE_ID
}
