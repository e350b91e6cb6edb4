/*
 * Serializable wrapper holding one list of HCIFareEntity under the key "FEL", empty by default.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class HCIFareCommon(
    @SerialName("FEL")
    var FEL: List<HCIFareEntity> = emptyList(),
)
