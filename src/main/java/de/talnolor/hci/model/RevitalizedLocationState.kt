/*
 * Defines four location states for kotlinx serialization, each written and read as its explicit
 * two-letter code.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIRevitalizedLocationState")
public enum class HCIRevitalizedLocationState {
    /**
     * The serial names keep the wire codes fixed even if a constant is renamed.
     */
    @SerialName("BR")
    BR,

    @SerialName("FK")
    FK,

    @SerialName("UP")
    UP,

    @SerialName("VA")
    VA
}
