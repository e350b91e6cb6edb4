/*
 * Holds the parameters of a best-price journey search as a serializable request that extends
 * HCIServiceRequest. Every constructor parameter has a default, so a caller can build a request by
 * naming only the fields it changes. Several parameters are internal, carry a leading underscore
 * and have an explicit @SerialName. For each of these, the class body adds a public property that
 * delegates to a ValueDelegates helper, which receives a reference to that internal field and a
 * list of label strings. Serialization works on the constructor fields, and callers reach the
 * underscored ones through the public accessors.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_BestPriceSearch")
public class BestPriceSearch public constructor(
    public var antiViaLocL: List<HCIAntiViaLocation> = emptyList(),
    public var arrLocL: List<HCILocation> = emptyList(),
    public var backPreselectionL: List<Preselection> = emptyList(),
    public var blockedEdgeL: List<BlockedEdge> = emptyList(),
    public var depLocL: List<HCILocation> = emptyList(),
    public var ecoParams: HCIEcoParams? = null,
    public var frontPreselectionL: List<Preselection> = emptyList(),
    public var gisFltrL: List<HCIGisFilter> = emptyList(),
    public var gisLocL: List<HCIGisLocation> = emptyList(),
    public var gisPrefLocL: List<GisPreferredLocation> = emptyList(),
    public var jnyFltrL: List<JourneyFilter> = emptyList(),
    public var outReconL: List<HCIReconstruction> = emptyList(),
    public var prefLocL: List<HCILocation> = emptyList(),
    public var retReconL: List<HCIReconstruction> = emptyList(),
    public var searchContext: HCIReconstruction? = null,
    public var trfReq: HCITariffRequest? = null,
    public var viaLocL: List<HCIViaLocation> = emptyList(),
    public var allowEquiTypeF: Boolean = true,
    @SerialName("bfAndroidEnd")
    internal var _bfAndroidEnd: String? = null,
    @SerialName("bfAndroidStart")
    internal var _bfAndroidStart: String? = null,
    @SerialName("bfIOSEnd")
    internal var _bfIOSEnd: String? = null,
    @SerialName("bfIOSStart")
    internal var _bfIOSStart: String? = null,
    public var cFGZ: Int = 10,
    public var cFLZ: Int = 10,
    @SerialName("cMZE")
    internal var _cMZE: Int = 720,
    public var cNRA: Int = 5,
    public var cNUH: Int = 5,
    public var cNUMH: Int = 5,
    public var cNVOR: Int = 5,
    public var cOFFERR: Int = 15,
    public var cRFRA: Int = 10,
    @SerialName("cTFS")
    internal var _cTFS: Int = 0,
    public var cVLKURZ: Int = 10,
    public var cVLMITTEL: Int = 120,
    public var chgTimeProfile: HCIChangeTimeProfile = HCIChangeTimeProfile.STD,
    public var ctxScr: String? = null,
    public var disableDurOpt: Boolean = false,
    public var economic: Boolean = false,
    @SerialName("einfachRaus")
    internal var _einfachRaus: Boolean = false,
    public var extChgTime: Int = 0,
    public var freq: Int? = null,
    public var getAltCoordinates: Boolean = false,
    public var getAnnotations: Boolean = false,
    public var getEco: Boolean = false,
    public var getEcoCmp: Boolean = false,
    public var getIST: Boolean = false,
    public var getIV: Boolean = false,
    public var getJourneyBounds: Boolean = false,
    public var getLastPass: Boolean = false,
    public var getPT: Boolean = true,
    public var getPasslist: Boolean = false,
    public var getPolyline: Boolean = false,
    public var getSimpleTrainComposition: Boolean = false,
    public var getTariff: Boolean = true,
    public var getTrafficMsg: Boolean = true,
    public var getTrainComposition: Boolean = false,
    public var indoor: Boolean = false,
    public var liveSearch: Boolean = false,
    public var maxChg: Int = 1000,
    public var maxChgTime: Int = -1,
    public var minChgTime: Int = -1,
    public var numB: Int = 0,
    public var numF: Int = 3,
    public var outDate: String? = null,
    public var outFrwd: Boolean = true,
    @SerialName("outPeriod")
    internal var _outPeriod: Int = 0,
    public var outTime: String? = null,
    public var period: Int = 0,
    public var periodCombine: Boolean = false,
    @SerialName("periodCombineDep")
    internal var _periodCombineDep: Boolean = false,
    public var periodCombineProducts: Boolean = false,
    public var periodMaxCons: Int = -1,
    public var polySplitting: Boolean = false,
    public var program: String? = null,
    public var pt: TransportType = TransportType.STD,
    public var retDate: String? = null,
    public var retFrwd: Boolean = true,
    @SerialName("retPeriod")
    internal var _retPeriod: Int = 0,
    public var retTime: String? = null,
    @SerialName("rmvDistributionChannel")
    internal var _rmvDistributionChannel: String? = null,
    public var supplChgTime: Int = -1,
    public var ushrp: Boolean = false,
    public var withICTAlternatives: Boolean = false
) : HCIServiceRequest() {
    // Accessors bound to the listed interface versions
    public var bfAndroidEnd: String? by ValueDelegates.nullable(this::_bfAndroidEnd, "DB.R15.04.a", "DB.R15.06.a",
        "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a",
        "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a",
        "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b",
        "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // Each delegate gets a property reference such as this::_bfAndroidStart, so the accessor and
    // the serialized field refer to the same storage. Delegated properties have no backing field
    // and are skipped by kotlinx.serialization, so the value is written once, under the key of the
    // internal field.
    public var bfAndroidStart: String? by ValueDelegates.nullable(this::_bfAndroidStart, "DB.R15.04.a", "DB.R15.06.a",
        "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a",
        "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a",
        "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b",
        "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // All four bf accessors pass the same list of twenty-seven labels, written out separately each
    // time; a label added to one list does not appear in the other three.
    public var bfIOSEnd: String? by ValueDelegates.nullable(this::_bfIOSEnd, "DB.R15.04.a", "DB.R15.06.a",
        "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a",
        "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a",
        "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b",
        "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // ValueDelegates.nullable takes no default argument, unlike withDefault below, so null from
    // the constructor parameter is the only starting value shown here.
    public var bfIOSStart: String? by ValueDelegates.nullable(this::_bfIOSStart, "DB.R15.04.a", "DB.R15.06.a",
        "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a",
        "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a",
        "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b",
        "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // The default of 720 is passed here and is also written on the _cMZE constructor parameter.
    // The two literals are independent: changing the constructor default to 600 still leaves 720
    // as the value handed to withDefault.
    public var cMZE: Int by ValueDelegates.withDefault(720, this::_cMZE, "DB.R15.04.a", "DB.R15.06.a",
        "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a",
        "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a",
        "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b",
        "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // The delegate default of 0 repeats the constructor default of _cTFS, so the two literals have
    // to be changed together to stay equal.
    public var cTFS: Int by ValueDelegates.withDefault(0, this::_cTFS, "DB.R15.04.a", "DB.R15.06.a",
        "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a",
        "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a",
        "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b",
        "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // This accessor uses its own list of thirteen labels, "OEBB.2" through "OEBB.14", and shares
    // none of the DB labels used above.
    public var einfachRaus: Boolean by ValueDelegates.withDefault(false, this::_einfachRaus, "OEBB.2", "OEBB.3",
        "OEBB.4", "OEBB.5", "OEBB.6", "OEBB.7", "OEBB.8", "OEBB.9", "OEBB.10", "OEBB.11", "OEBB.12", "OEBB.13",
        "OEBB.14")

    // The delegate gets a single label, the same one used for retPeriod. The plain period
    // parameter is a separate public field and is not routed through any delegate.
    public var outPeriod: Int by ValueDelegates.withDefault(0, this::_outPeriod, "IR.1")

    // The Boolean default false repeats the constructor default of _periodCombineDep;
    // periodCombine and periodCombineProducts remain plain public fields.
    public var periodCombineDep: Boolean by ValueDelegates.withDefault(false, this::_periodCombineDep, "SBB.ZPS.1")

    // Paired with outPeriod. Both use default 0 and the single label "IR.1", so a change to one
    // label list would normally be mirrored in the other.
    public var retPeriod: Int by ValueDelegates.withDefault(0, this::_retPeriod, "IR.1")

    // The nullable delegate is given three labels, "RMV.10" to "RMV.12". The constructor default
    // of null for _rmvDistributionChannel is the starting value.
    public var rmvDistributionChannel: String? by ValueDelegates.nullable(this::_rmvDistributionChannel, "RMV.10",
        "RMV.11", "RMV.12")
}
