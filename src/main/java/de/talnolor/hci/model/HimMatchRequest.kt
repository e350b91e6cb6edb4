/*
 * Defines the request for a HIM match service call as a kotlinx.serialization class. A caller must
 * supply the filter groups, may change any of the other flags and modes, and the serializer then
 * writes the properties as keyed fields, several of them under short wire names such as fltrGrpL
 * or jnyFltrL.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level serial name is the type tag written when this is serialized polymorphically as
 * an HCIServiceRequest, so changing it changes what is sent. Only filterGroups has no default.
 * Every other property falls back to its listed value, for example maxRes at 10000 and
 * trainNameMatchFormat at -1. All properties are var, so they can still be changed after
 * construction.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_HimMatch")
open class HimMatchRequest(

    @SerialName("fltrGrpL")
    var filterGroups: List<HimMatchFilterGroup>,

    @SerialName("geoDataL")
    var geoDataFilters: List<HCIGeoData> = emptyList(),

    @SerialName("jnyFltrL")
    var journeyFilters: List<JourneyFilter> = emptyList(),

    var advanced: Boolean = false,

    var entryExitMode: EntryExitMode = EntryExitMode.INOUT,

    var impact: HCIHimMatchImpactType = HCIHimMatchImpactType.NONE,

    @SerialName("lineIdMatchConsiderSublines")
    var lineIdMatchConsiderSublines: Boolean = false,

    var lineList : Boolean = false,

    var lineListMode: HimMatchLineListMode = HimMatchLineListMode.ALL,

    var matchEquivRegionMode: HCIHimMatchMatchEquivalentRegionMode = HCIHimMatchMatchEquivalentRegionMode.CONFIG,

    var matchEquivStopTypes: MatchEquivStopTypes = MatchEquivStopTypes.CONFIG,

    var matchEquivStopsMode: MatchEquivStopsMode = MatchEquivStopsMode.CONFIG,

    var matchSegments: HCIHimMatchMatchSegmentsType = HCIHimMatchMatchSegmentsType.CONFIG,

    @SerialName("maxRes")
    var maxRes: Int = 10000,

    var msgSourceFilter: String? = null,

    @SerialName("passlist")
    var passlist: Boolean = false,

    var retAffOp: Boolean = false,

    var retAffReg: Boolean = false,

    var retAffRoutes: Boolean = false,

    var retAffSt: Boolean = true,

    @SerialName("retHimJrnResNum")
    var retHimJrnResNum: Boolean = false,

    var retHimMsgContent: Boolean = false,

    var retJourneys: Boolean = true,

    var retNonOutputStops: Boolean = false,

    var retOnlyMainMast: Boolean = false,

    var retResNum: Boolean = false,

    var retWarnAll: Boolean = false,

    var serviceBits: Boolean = false,

    var testMode: Int? = null,

    var testModeData: String? = null,

    var trainFromMatch: Boolean = false,

    var trainMatchMode: HimMatchTrainMatchMode = HimMatchTrainMatchMode.INTERVAL,

    var trainNameList: Boolean = false,

    var trainNameMatchFormat: Int = -1,

    var trainNumberMatchType: Int = 1,

    var withKw: Boolean = false,

    var withOds: Boolean = true,
) : HCIServiceRequest()
