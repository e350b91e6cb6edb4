/*
 * Declares a serializable enum whose three constants, AR, OC and U, are each encoded under their
 * own names.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIReconstructionBehaviour")
public enum class HCIReconstructionBehaviour {
    @SerialName("AR") AR,
    @SerialName("OC") OC,
    @SerialName("U") U
}
