package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Code of the client info that a result carries (cInfo): VD denies this app version, VH adds a hint to it.
 */
@Serializable
enum class HCIClientInfoCode {
    @SerialName("VD")
    VD,
    @SerialName("VH")
    VH
}
