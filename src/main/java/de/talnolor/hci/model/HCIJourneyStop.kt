/*
 * Holds one stop of a journey as a kotlinx-serializable model. Each wire key, mostly short arrival
 * ("a") and departure ("d") pairs, is bound by @SerialName to a longer Kotlin name. Unannotated
 * parameters such as matchData, msgL, border, idx and type keep their own names as keys. Every
 * constructor parameter has a default, so the serializer treats each key as optional and fills
 * absent ones from those defaults. Six icon and offset values live in private backing parameters
 * that are still serialized. The class body exposes them only through delegated properties, which
 * the serializer skips because they have no backing field.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A plain class rather than a data class, so equality is by identity and no copy or componentN
 * functions are generated. Defaults are mostly null, false or 0. The exceptions are arrivalOutS
 * and departureInS, which start true; both CnclRtSrc fields, which start at -1; and msgL, which
 * starts as an empty non-null list.
 */
@Serializable
class HCIJourneyStop(
    @SerialName("aPltfR")
    var arrivalPlatformR: HCIPlatform? = null,
    @SerialName("aPltfS")
    var arrivalPlatformS: HCIPlatform? = null,
    @SerialName("aTimeFC")
    var arrivalTimeFC: HCITimeFormat? = null,
    @SerialName("aTimeFR")
    var arrivalTimeFR: HCITimeFormat? = null,
    @SerialName("aTimeFS")
    var arrivalTimeFS: HCITimeFormat? = null,
    @SerialName("aTrnCmpSX")
    var arrivalTrnCmpSX: TrainComposition? = null,
    @SerialName("dPltfR")
    var departurePlatformR: HCIPlatform? = null,
    @SerialName("dPltfS")
    var departurePlatformS: HCIPlatform? = null,
    @SerialName("dTimeFC")
    var departureTimeFC: HCITimeFormat? = null,
    @SerialName("dTimeFR")
    var departureTimeFR: HCITimeFormat? = null,
    @SerialName("dTimeFS")
    var departureTimeFS: HCITimeFormat? = null,
    @SerialName("dTrnCmpSX")
    var departureTrnCmpSX: TrainComposition? = null,
    var matchData: HCIGraphMatch? = null,
    var msgL: List<HciMessage> = listOf(),
    @SerialName("aCaS")
    var arrivalCaS: Boolean = false,
    @SerialName("aCncl")
    var arrivalCancelled: Boolean = false,
    @SerialName("aCnclRtSrcX")
    var arrivalCnclRtSrc: Int = -1,
    @SerialName("aDirFlg")
    var arrivalDirFlg: String? = null,
    @SerialName("aDirGeo")
    var arrivalDirGeo: Int = 0,
    @SerialName("aDirTxt")
    var arrivalDirTxt: String? = null,
    @SerialName("aHasUncertainDelay")
    var arrivalHasUncertainDelay: Boolean = false,
    @SerialName("aHide")
    var arrivalHide: Boolean = false,
    @SerialName("aIconRX")
    private var _aIconRX: Int? = null,
    @SerialName("aLocX")
    var arrivalLocX: Int? = null,
    @SerialName("aOutR")
    var arrivalOutR: Boolean? = null,
    @SerialName("aOutS")
    var arrivalOutS: Boolean = true,
    @SerialName("aPlatfCh")
    var arrivalPlatfCh: Boolean = false,
    @SerialName("aProdX")
    var arrivalProdX: Int? = null,
    @SerialName("aProgType")
    var arrivalProgType: HCIJourneyProgType? = null,
    @SerialName("aSecOffsetR")
    private var _aSecOffsetR: Int = 0,
    @SerialName("aSecOffsetS")
    private var _aSecOffsetS: Int = 0,
    @SerialName("aTZOffset")
    var arrivalTZOffset: Int? = null,
    @SerialName("aTimeR")
    var arrivalTimeR: String? = null,
    @SerialName("aTimeS")
    var arrivalTimeS: String? = null,
    @SerialName("aTimeSCh")
    var arrivalTimeSCh: Boolean = false,
    var border: Boolean = false,
    @SerialName("dCaS")
    var departureCaS: Boolean = false,
    @SerialName("dCncl")
    var departureCancelled: Boolean = false,
    @SerialName("dCnclRtSrcX")
    var departureCnclRtSrc: Int = -1,
    @SerialName("dDirFlg")
    var departureDirFlg: String? = null,
    @SerialName("dDirGeo")
    var departureDirGeo: Int = 0,
    @SerialName("dDirTxt")
    var departureDirTxt: String? = null,
    @SerialName("dHasUncertainDelay")
    var departureHasUncertainDelay: Boolean = false,
    @SerialName("dHide")
    var departureHide: Boolean = false,
    @SerialName("dIconRX")
    private var _dIconRX: Int? = null,
    @SerialName("dInR")
    var departureInR: Boolean? = null,
    @SerialName("dInS")
    var departureInS: Boolean = true,
    @SerialName("dLocX")
    var departureLocX: Int? = null,
    @SerialName("dPlatfCh")
    var departurePlatfCh: Boolean = false,
    @SerialName("dProdX")
    var departureProdX: Int? = null,
    @SerialName("dProgType")
    var departureProgType: HCIJourneyProgType? = null,
    @SerialName("dSecOffsetR")
    private var _dSecOffsetR: Int = 0,
    @SerialName("dSecOffsetS")
    private var _dSecOffsetS: Int = 0,
    @SerialName("dTZOffset")
    var departureTZOffset: Int? = null,
    @SerialName("dTimeR")
    var departureTimeR: String? = null,
    @SerialName("dTimeS")
    var departureTimeS: String? = null,
    @SerialName("dTimeSCh")
    var departureTimeSCh: Boolean = false,
    var idx: Int? = null,
    var isAdd: Boolean = false,
    var isImp: Boolean = false,
    var isLastContImp: Boolean = false,
    var isTurningPoint: Boolean = false,
    var locX: Int? = null,
    var psCtxArrE: String? = null,
    var psCtxDepL: String? = null,
    var type: JourneyStopType? = null
) {
    // Version-gated views onto the serialized backing fields above
    var aIconRX: Int? by ValueDelegates.nullable(
        ::_aIconRX, "ZVV.1", "ZVV.2", "ZVV.3", "ZVV.4", "ZVV.5", "ZVV.6", "DB.R18.06.b",
        "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
        "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a"
    )
    // Uses withDefault instead of nullable because the backing field is a non-null Int. The 0
    // passed here equals that field's own declared default. The same three strings are given to
    // all four offset views.
    private var aSecOffsetR: Int by ValueDelegates.withDefault(
        0, ::_aSecOffsetR, "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4"
    )
    // Same default and strings as aSecOffsetR, but bound to the S backing field _aSecOffsetS
    // instead of the R one.
    private var aSecOffsetS: Int by ValueDelegates.withDefault(
        0, ::_aSecOffsetS, "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4"
    )
    // Passes exactly the same twenty-string list as aIconRX: six ZVV entries followed by fourteen
    // DB entries. Editing one list without the other would make arrival and departure icons
    // diverge.
    var dIconRX: Int? by ValueDelegates.nullable(
        ::_dIconRX, "ZVV.1", "ZVV.2", "ZVV.3", "ZVV.4", "ZVV.5", "ZVV.6", "DB.R18.06.b",
        "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
        "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a"
    )
    // Departure counterpart of aSecOffsetR. It has the same default of 0 and the same three
    // strings, bound to _dSecOffsetR.
    private var dSecOffsetR: Int by ValueDelegates.withDefault(
        0, ::_dSecOffsetR, "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4"
    )
    // Departure counterpart of aSecOffsetS, bound to _dSecOffsetS. Like the other three offset
    // views it is private, so outside code reaches this value only through serialization of the
    // backing field.
    private var dSecOffsetS: Int by ValueDelegates.withDefault(
        0, ::_dSecOffsetS, "SMARTVMS.2", "SMARTVMS.3", "SMARTVMS.4"
    )
}
