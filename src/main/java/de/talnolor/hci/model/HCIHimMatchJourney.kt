/*
 * Holds one journey returned for a HIM message match, as a kotlinx.serialization model decoded
 * from HCI JSON. Most fields are public properties that map one-to-one to JSON keys. A subset is
 * stored in private underscore-prefixed properties whose @SerialName restores the unprefixed key.
 * The class body re-exposes each of those through a ValueDelegates delegate, which is handed the
 * backing property, sometimes a default, and a list of version strings. Callers read and write
 * through the delegates, while encoding and decoding only touch the backing fields.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * matchId is the only constructor parameter without a default, so decoding fails when that key is
 * absent. Every other key is optional and falls back to its constructor default; for example
 * isRchbl and _isChangeRequired become true, subscr becomes U, and all lists become empty. The
 * delegated properties in the body are not serialized, so each of those keys appears in the JSON
 * once, through its underscore field.
 */
@Serializable
class HCIHimMatchJourney(
    var matchId: String,
    @SerialName("aTrnCmpSX")
    private var _aTrnCmpSX: HCITrainComposition? = null,
    var ani: HCIJourneyPath? = null,
    @SerialName("cfgGrpIdL")
    private var _cfgGrpIdL: List<Int> = listOf(),
    var childJnyL: List<HCIJourney> = listOf(),
    var combProdL: List<HCICombinedProduct> = listOf(),
    @SerialName("dTrnCmpSX")
    private var _dTrnCmpSX: HCITrainComposition? = null,
    var destSt: HCIJourneyStop? = null,
    var dirL: List<HCIJourneyDirection> = listOf(),
    var extUrlL: List<Int> = listOf(),
    var fSt: HCIJourneyStop? = null,
    var freq: JourneyFreq? = null,
    var freqRT: JourneyFreq? = null,
    var himL: List<JourneyHimMsg> = listOf(),
    var himMsgL: List<HCIHimMatchHimMessage> = listOf(),
    var imgUrlL: List<Int> = listOf(),
    var lPassSt: HCIJourneyStop? = null,
    var lPassStRT: HCIJourneyStop? = null,
    var lSt: HCIJourneyStop? = null,
    var matchSectL: List<HimMatchSection> = listOf(),
    var msgL: List<HciMessage> = listOf(),
    var nPassSt: HCIJourneyStop? = null,
    var origSt: HCIJourneyStop? = null,
    var parJnySegL: List<HciParallelJourneySegment> = listOf(),
    var polyG: PolylineGroup? = null,
    var pos: Coordinate? = null,
    var prodL: List<HCIJourneyProduct> = listOf(),
    var refJnyL: List<HCIJourneyReference> = listOf(),
    var remL: List<HCIJourneyRemark> = listOf(),
    var sDaysL: List<HCIServiceDays> = listOf(),
    @SerialName("segL")
    private var _segL: List<HCIGisRouteSegment> = listOf(),
    var stbStop: HCIJourneyStop? = null,
    var stopL: List<HCIJourneyStop> = listOf(),
    var tcocXL: List<Int> = listOf(),
    var transit: HCIJourneyTransitStatus? = null,
    var userL: List<User> = listOf(),
    var addNames: String? = null,
    @SerialName("approxDelay")
    internal var _approxDelay: Boolean = false,
    @SerialName("chRatingRT")
    private var _chRatingRT: Int = 0,
    @SerialName("chRatingSoll")
    private var _chRatingSoll: Int = 0,
    var chgDurR: Int = 0,
    var ctxRecon: String? = null,
    var date: String? = null,
    var dirFlg: String? = null,
    var dirGeo: Int = 0,
    @SerialName("dirLocX")
    private var _dirLocX: Int? = null,
    var dirTxt: String? = null,
    var dist: Int? = null,
    var durS: String? = null,
    @SerialName("hasImpRem")
    private var _hasImpRem: Boolean = false,
    var hasUncertainDelay: Boolean = false,
    var isBase: Boolean = false,
    var isChangeAssured: Boolean? = null,
    @SerialName("isChangeRequired")
    private var _isChangeRequired: Boolean = true,
    var isCncl: Boolean = false,
    @SerialName("isDep")
    private var _isDep: Boolean = false,
    @SerialName("isDepGeo")
    private var _isDepGeo: Boolean = false,
    @SerialName("isFallbackOnRepPos")
    private var _isFallbackOnRepPos: Boolean = false,
    var isPartActv: Boolean = false,
    var isPartCncl: Boolean = false,
    @SerialName("isPosRep")
    private var _isPosRep: Boolean = false,
    var isRchbl: Boolean = true,
    var isRedir: Boolean = false,
    @SerialName("isRepLate")
    private var _isRepLate: Boolean = false,
    @SerialName("isRepPosNotOnStopL")
    private var _isRepPosNotOnStopL: Boolean = false,
    var isWait: Boolean = false,
    var jid: String? = null,
    var lPosReport: String? = null,
    @SerialName("minChgDur")
    private var _minChgDur: Int = 0,
    var mmr: Int = 0,
    var proc: Int = 0,
    var procRT: Int = 0,
    var prodX: Int? = null,
    var prvX: Int? = null,
    var resLDrawStyleX: Int? = null,
    var status: HCIJourneyStatus? = null,
    var stopCntR: Int? = null,
    var stopCntS: Int? = null,
    var subscr: HCIJourneySubscriptionState = HCIJourneySubscriptionState.U,
    var sumLDrawStyleX: Int? = null,
    var trainStartDate: String? = null,
    var trfDays: String? = null,
    var trfDaysFld: String? = null
) {
    // Public accessors for the serialized fields above, tied to the listed HCI versions
    var aTrnCmpSX: HCITrainComposition? by ValueDelegates.nullable(this::_aTrnCmpSX, "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // The default given to withDefault, an empty list, is the same as the constructor default of
    // _cfgGrpIdL; if either one changes, change both together.
    var cfgGrpIdL: List<Int> by ValueDelegates.withDefault(listOf(), this::_cfgGrpIdL, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")

    // Uses the same delegate kind and version list as aTrnCmpSX. nullable is used where the
    // backing field is nullable, and it takes no default argument.
    var dTrnCmpSX: HCITrainComposition? by ValueDelegates.nullable(this::_dTrnCmpSX, "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // Wraps _segL with an empty-list default and a single version string.
    var segL: List<HCIGisRouteSegment> by ValueDelegates.withDefault(listOf(), this::_segL, "SMARTVMS.4")

    // The backing field _approxDelay is internal rather than private, so code in the same module
    // can read or set it directly and skip this delegate.
    var approxDelay: Boolean by ValueDelegates.withDefault(false, this::_approxDelay, "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // chRatingRT and chRatingSoll pass the same version list, and both use a default of 0 that
    // matches their backing fields.
    var chRatingRT: Int by ValueDelegates.withDefault(0, this::_chRatingRT, "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    var chRatingSoll: Int by ValueDelegates.withDefault(0, this::_chRatingSoll, "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // A nullable accessor with no default; its backing field _dirLocX stays null when the key is
    // missing from the JSON.
    var dirLocX: Int? by ValueDelegates.nullable(this::_dirLocX, "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17", "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25", "SBB.26", "SBB.27", "SBB.28", "SBB.29", "SBB.30")

    // Its false default matches _hasImpRem, and it is tied to one version string.
    var hasImpRem: Boolean by ValueDelegates.withDefault(false, this::_hasImpRem, "SAM.3.0")

    // The only delegate here whose default is true, matching the constructor default of
    // _isChangeRequired; keep both true together.
    var isChangeRequired: Boolean by ValueDelegates.withDefault(true, this::_isChangeRequired, "SBB.30")

    // cfgGrpIdL and the flags from isDep through isRepPosNotOnStopL all pass the same two version
    // strings; each of these Boolean flags uses a false default.
    var isDep: Boolean by ValueDelegates.withDefault(false, this::_isDep, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")

    var isDepGeo: Boolean by ValueDelegates.withDefault(false, this::_isDepGeo, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")

    var isFallbackOnRepPos: Boolean by ValueDelegates.withDefault(false, this::_isFallbackOnRepPos, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")

    var isPosRep: Boolean by ValueDelegates.withDefault(false, this::_isPosRep, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")

    var isRepLate: Boolean by ValueDelegates.withDefault(false, this::_isRepLate, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")

    var isRepPosNotOnStopL: Boolean by ValueDelegates.withDefault(false, this::_isRepPosNotOnStopL, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")

    // An Int accessor with default 0, matching _minChgDur, under one version string.
    var minChgDur: Int by ValueDelegates.withDefault(0, this::_minChgDur, "SMARTRBL.ZAM.1.18")
}
