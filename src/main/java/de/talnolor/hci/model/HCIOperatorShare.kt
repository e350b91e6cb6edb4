/*
 * Serializable record of an operator's share, with each property stored under the short wire key
 * given by its SerialName.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails when OP is absent, since operator is the only field without a default.
 */
@Serializable
class HCIOperatorShare(

    /**
     * Referenz auf einen Betreiber
     */
    @SerialName("OP")
    var operator: Int,

    @SerialName("PRC")
    var prc: HCIShareProduct? = null,

    @SerialName("CET")
    var cet: String? = null,

    @SerialName("DL")
    var dl: Int? = null,

    @SerialName("OL")
    var ol: Int? = null,

    @SerialName("PCS")
    var pcs: String? = null,

    @SerialName("SHR")
    var shr: Int = 0
)
