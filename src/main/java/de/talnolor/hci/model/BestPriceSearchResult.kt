package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @param common source: common
 * @param outConGrpSettings source: outConGrpSettings
 * @param outConL source: outConL
 * @param _outDaySegL source: outDaySegL
 * @param outGlobMsgL source: outGlobMsgL
 * @param resultStatus source: resultStatus
 * @param retConGrpSettings source: retConGrpSettings
 * @param retConL source: retConL
 * @param _retDaySegL source: retDaySegL
 * @param retGlobMsgL source: retGlobMsgL
 * @param _sotCtxt source: sotCtxt
 * @param techMsgL source: techMsgL
 * @param trfRes source: trfRes
 * @param _bfATS source: bfATS
 * @param _bfIOSTS source: bfIOSTS
 * @param fpB source: fpB
 * @param fpE source: fpE
 * @param outCtxScrB source: outCtxScrB
 * @param outCtxScrF source: outCtxScrF
 * @param _outTbpState source: outTbpState
 * @param planrtTS source: planrtTS
 * @param retCtxScrB source: retCtxScrB
 * @param retCtxScrF source: retCtxScrF
 * @param _retTbpState source: retTbpState
 */

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_BestPriceSearch")
open class BestPriceSearchResult(
    @SerialName(value = "common")
    var common: CommonInfo? = null,
    @SerialName(value = "outConGrpSettings")
    var outConGrpSettings: HCIConnectionScoreGroupSettings? = null,
    /* List of outward connections with details. */
    @SerialName(value = "outConL")
    var outConL: List<HCIConnection> = listOf(),
    /* Lists of outward day segments with details. */
    @SerialName(value = "outDaySegL")
    private var _outDaySegL: List<HCIDaySegment> = listOf(),
    /* List of global outward connection messages */
    @SerialName(value = "outGlobMsgL")
    var outGlobMsgL: List<HciMessage> = listOf(),
    /* The type of a result. */
    @SerialName(value = "resultStatus")
    var resultStatus: HCITripSearchResultStatus? = null,
    @SerialName(value = "retConGrpSettings")
    var retConGrpSettings: HCIConnectionScoreGroupSettings? = null,
    /* List of return connections with details. */
    @SerialName(value = "retConL")
    var retConL: List<HCIConnection> = listOf(),
    /* List of return day segments with details. */
    @SerialName(value = "retDaySegL")
    private var _retDaySegL: List<HCIDaySegment> = listOf(),
    /* List of global return connection messages */
    @SerialName(value = "retGlobMsgL")
    var retGlobMsgL: List<HciMessage> = listOf(),
    @SerialName(value = "sotCtxt")
    private var _sotCtxt: HCISOTContext? = null,
    /* List of technical messages. */
    @SerialName(value = "techMsgL")
    var techMsgL: List<String> = listOf(),
    @SerialName(value = "trfRes")
    var trfRes: HCITariffResult? = null,
    @SerialName(value = "bfATS")
    private var _bfATS: Int = 0,
    @SerialName(value = "bfIOSTS")
    private var _bfIOSTS: Int = 0,
    @SerialName(value = "fpB")
    var fpB: String? = null,
    @SerialName(value = "fpE")
    var fpE: String? = null,
    /* Backward search context for outward connections. */
    @SerialName(value = "outCtxScrB")
    var outCtxScrB: String? = null,
    /* Forward search context for outward connections. */
    @SerialName(value = "outCtxScrF")
    var outCtxScrF: String? = null,
    @SerialName(value = "outTbpState")
    private var _outTbpState: Int = 0,
    @SerialName(value = "planrtTS")
    var planrtTS: String? = null,
    /* Backward search context for return connections. */
    @SerialName(value = "retCtxScrB")
    var retCtxScrB: String? = null,
    /* Forward search context for return connections. */
    @SerialName(value = "retCtxScrF")
    var retCtxScrF: String? = null,
    @SerialName(value = "retTbpState")
    private var _retTbpState: Int = 0
) : HCIServiceResult() {

    /**
     * List of outward day segments with details.
     */
    open var outDaySegL: List<HCIDaySegment> by
        ValueDelegates.withDefault(
            default = emptyList(),
            property = this::_outDaySegL,
            applicableVersions = *arrayOf("DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
        )
    /**
     * List of return day segments with details.
     */
    open var retDaySegL: List<HCIDaySegment> by
        ValueDelegates.withDefault(
            default = emptyList(),
            property = this::_retDaySegL,
            applicableVersions = *arrayOf("DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
        )

    // Unlike the other delegated properties here, this one uses ValueDelegates.nullable with no
    // default, so null remains a possible value. Its version list is also the only one in this
    // class that adds the entries DB.VD.2 to DB.VD.11, so keep those when editing the list.
    open var sotCtxt: HCISOTContext? by
        ValueDelegates.nullable(
            property = this::_sotCtxt,
            applicableVersions = *arrayOf("DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a", "DB.VD.2", "DB.VD.3", "DB.VD.4", "DB.VD.5", "DB.VD.6", "DB.VD.7", "DB.VD.8", "DB.VD.9", "DB.VD.10", "DB.VD.11")
        )

    // The delegate default of 0 equals the constructor default of _bfATS, so an absent "bfATS"
    // field and the fallback give the same value; change both together. The backing field stays
    // private so the serializer reads and writes it under "bfATS" while callers go through this
    // property.
    open var bfATS: Int by
        ValueDelegates.withDefault(
            default = 0,
            property = this::_bfATS,
            applicableVersions = *arrayOf("DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
        )

    // The version list matches bfATS entry for entry, and both default to 0, as does the
    // constructor default of _bfIOSTS; check both properties when either list changes.
    open var bfIOSTS: Int by
        ValueDelegates.withDefault(
            default = 0,
            property = this::_bfIOSTS,
            applicableVersions = *arrayOf("DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
        )

    // This list starts at DB.R20.08.b, one entry later than the outDaySegL and retDaySegL lists,
    // which also include DB.R20.08.a, so don't copy lists between these properties. The default of
    // 0 matches the constructor default of _outTbpState.
    open var outTbpState: Int by
        ValueDelegates.withDefault(
            default = 0,
            property = this::_outTbpState,
            applicableVersions = *arrayOf("DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
        )

    // Mirrors outTbpState for the return direction, with the same version list and the same 0
    // default; keep the two in step, as outDaySegL and retDaySegL are kept.
    open var retTbpState: Int by
        ValueDelegates.withDefault(
            default = 0,
            property = this::_retTbpState,
            applicableVersions = *arrayOf("DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
        )

}
