/*
 * Defines a message record read and written with kotlinx.serialization, where defaults let a
 * missing field become an empty list, null, true for act, 100 for prio or 0 for prod. Most
 * properties are plain mutable fields. Only extInfo and impactL differ: their data lives in
 * private backing fields that keep the wire names, and the public properties of the same names go
 * through delegate holders from ValueDelegates. Each holder gets a reference to its backing field
 * plus a list of string keys.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The class is open and every constructor parameter has a default, so an instance can be built
 * with no arguments.
 */
@Serializable
open class HCIHimMessage(
    var affJnyL: List<HCIJourney> = emptyList(),
    var affProdRefL: List<Int> = emptyList(),
    var cDays: HCIServiceDays? = null,
    var catRefL: List<Int> = emptyList(),
    var childMsgRefL: List<Int> = emptyList(),
    var edgeRefL: List<Int> = emptyList(),
    var eventRefL: List<Int> = emptyList(),
    @SerialName("extInfo") private var _extInfo: HCIHimMessageExternalInfo? = null,
    var gTagXL: List<Int> = emptyList(),
    @SerialName("impactL") private var _impactL: List<HCIHimImpact> = emptyList(),
    var polyG: PolylineGroup? = null,
    var pubChL: List<HCIHimMessageChannel> = emptyList(),
    var rRefL: List<Int> = emptyList(),
    var regionRefL: List<Int> = emptyList(),
    var texts: List<HimMessageText> = emptyList(),
    var uicL: List<Int> = emptyList(),
    var vDays: HCIServiceDays? = null,
    var act: Boolean = true,
    var altEnd: String? = null,
    var altSection: String? = null,
    var altStart: String? = null,
    var baseType: HCIHimMessageBaseType? = null,
    var comp: String? = null,
    var cstm: String? = null,
    var displayHead: Boolean = false,
    var eDaily: String? = null,
    var eDate: String? = null,
    var eTime: String? = null,
    var fIdx: Int? = null,
    var fLocX: Int? = null,
    var head: String? = null,
    var hid: String? = null,
    var icoX: Int? = null,
    var lModDate: String? = null,
    var lModTime: String? = null,
    var lead: String? = null,
    var matchGeoDataX: Int? = null,
    var output: String? = null,
    var parMsgRefX: Int? = null,
    var prio: Int = 100,
    var prod: Int = 0,
    var sDaily: String? = null,
    var sDate: String? = null,
    var sTime: String? = null,
    var src: Int? = null,
    var tIdx: Int? = null,
    var tLocX: Int? = null,
    var tckr: String? = null,
    var text: String? = null,
    var textInternal: String? = null,
    var uic: Int? = null,
) {
    // Transient keeps this holder out of the serialized form; it is built per instance from
    // this::_extInfo and one key.
    @Transient
    private val extInfoState = ValueDelegates.nullable(this::_extInfo, "SBB.30")

    // Receives emptyList() as its first argument, ahead of the backing-field reference and 23
    // keys.
    @Transient
    private val impactLState = ValueDelegates.withDefault(
        emptyList(),
        this::_impactL,
        "DBNETZZUGRADAR.1",
        "DBNETZZUGRADAR.2",
        "HCSS.1.11",
        "POSTAUTO.3",
        "POSTAUTO.4",
        "POSTAUTO.5",
        "POSTAUTO.6",
        "POSTAUTO.7",
        "POSTAUTO.8",
        "POSTAUTO.9",
        "OEBB.2",
        "OEBB.3",
        "OEBB.4",
        "OEBB.5",
        "OEBB.6",
        "OEBB.7",
        "OEBB.8",
        "OEBB.9",
        "OEBB.10",
        "OEBB.11",
        "OEBB.12",
        "OEBB.13",
        "OEBB.14",
    )

    // Reads and writes pass through extInfoState instead of touching _extInfo directly.
    var extInfo: HCIHimMessageExternalInfo? by extInfoState

    // Reads and writes pass through impactLState instead of touching _impactL directly.
    var impactL: List<HCIHimImpact> by impactLState
}
