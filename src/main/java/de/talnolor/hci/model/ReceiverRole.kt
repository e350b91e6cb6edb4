package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIUserRole in the HCI backend's JSON, in the order of HciUserRoleSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIUserRole")
enum class ReceiverRole {
    @SerialName("DR")
    DR,
    @SerialName("SE")
    SE,
    @SerialName("ST")
    ST,
    @SerialName("TR")
    TR,
    @SerialName("U")
    U
}
