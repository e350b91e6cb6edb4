/*
 * Holds a serializable remark with its texts, codes, priority and real-time flags. The importance
 * flag and sIdx are stored in private fields that serialize under the keys isImp and sIdx. Public
 * properties read and write those fields through ValueDelegates, and each property is given
 * version strings.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class HCIRemark(
    var footnoteRefL: List<Int> = listOf(),

    var code: String? = null,

    var extCX: Int? = null,

    var icoX: Int? = null,

    @SerialName("isImp")
    private var _isImp: Boolean = false,

    var isPushWorthy: Boolean = false,

    var jid: String? = null,

    var prio: Int = 100,

    var rtActivated: Boolean? = null,

    var rtDeactivated: Boolean? = null,

    @SerialName("sIdx")
    private var _sIdx: Int? = null,

    @SerialName("txtL")
    var txtL: String? = null,

    @SerialName("txtN")
    var txtN: String? = null,

    @SerialName("txtS")
    var txtS: String? = null,

    var type: AttributeType = AttributeType.U,

    var url: String? = null,
) {
    // Delegates to _isImp, tied to the given version
    var isImp: Boolean by ValueDelegates.withDefault(false, ::_isImp, "SAM.3.0")

    // Delegates to _sIdx, tied to the listed versions
    var sIdx: Int? by ValueDelegates.nullable(
        ::_sIdx,
        "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a",
        "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b",
        "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a"
    )
}
