/*
 * Describes one HCI message as a kotlinx-serializable record; most fields are nullable or
 * defaulted, so missing JSON keys decode to null, empty lists or fixed values. The fIdx and tIdx
 * keys are stored in private raw fields and read through delegated properties.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing sort becomes Int.MAX_VALUE, so such messages come last in an ascending sort by that
 * field; dspl defaults to U and sty to I.
 */
@Serializable
open class HCIMessage(
    var type: HciAttributeType,
    var childRemXL: List<Int> = listOf(),
    var cntL: List<HciCountL> = listOf(),
    var tagL: List<HciTagL> = listOf(),
    var txtC: HCIColor? = null,
    var txtCDM: HCIColor? = null,
    var dspl: HCIMessageDisplayType = HCIMessageDisplayType.U,
    var extCX: Int? = null,
    @SerialName("fIdx")
    private var fIdxRaw: Int? = null,
    var fLocX: Int? = null,
    var himX: Int? = null,
    var icoX: Int? = null,
    var minor: Int = 0,
    var persist: Boolean = true,
    var prio: Int = 0,
    var remX: Int? = null,
    var sort: Int = Int.MAX_VALUE,
    var sty: MessageStyleType = MessageStyleType.I,
    @SerialName("tIdx")
    private var tIdxRaw: Int? = null,
    var tLocX: Int? = null,
    var trfMsgX: Int? = null,
) {
    // Delegated accessors for the serialized fIdx and tIdx values, tied to the listed HCI versions
    var fIdx: Int? by LazyProvider.withVersions(::fIdxRaw, "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
    /**
     * The delegates carry no JSON keys themselves; kotlinx.serialization skips delegated
     * properties, so only fIdxRaw and tIdxRaw are encoded.
     */
    var tIdx: Int? by LazyProvider.withVersions(::tIdxRaw, "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    companion object {
        /** Tag of a message whose content is shown on a web page over the map (geo flyout). */
        @JvmField
        val RES_GEO_FLY_WEB = HciTagL("RES_GEO_FLY_WEB")
    }
}
