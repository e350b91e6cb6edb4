/*
 * Models a search-on-trip service request that kotlinx.serialization turns into JSON, where each
 * constructor parameter becomes a field. Almost every parameter has a default, so a caller only
 * sets what it needs. Eight fields are kept in private underscore-prefixed backing properties.
 * Each is exposed through a public property delegated to a transient Delegate, which
 * ValueDelegates builds from the backing-property reference plus a list of string labels. Reads
 * and writes of those public properties run through the delegate, while serialization sees only
 * the private backing fields under their @SerialName keys.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SearchOnTrip")
public open class HCIServiceRequest_SearchOnTrip (
    @SerialName("antiViaLocL")
    public var antiViaLocs: List<HCIAntiViaLocation> = emptyList(),
    @SerialName("arrLocL")
    public var arrLocs: List<HCILocation> = emptyList(),
    @SerialName("depLocL")
    public var depLocs: List<HCILocation> = emptyList(),
    public var ecoParams: HCIEcoParams? = null,
    @SerialName("gisFltrL")
    public var gisFltrs: List<HCIGisFilter> = emptyList(),
    @SerialName("gisLocL")
    public var gisLocs: List<HCIGisLocation> = emptyList(),
    @SerialName("gisPrefLocL")
    public var gisPrefLocs: List<GisPreferredLocation> = emptyList(),
    @SerialName("jnyFltrL")
    public var jnyFltrs: List<JourneyFilter> = emptyList(),
    public var locData: HCILocationData? = null,
    @SerialName("prefLocL")
    public var prefLocs: List<HCILocation> = emptyList(),
    @SerialName("reconL")
    public var recon: List<HCIReconstruction> = emptyList(),
    public var sotTransitionPoint: SotTransitionPoint? = null,
    public var trfReq: HCITariffRequest? = null,
    @SerialName("viaLocL")
    public var viaLocs: List<HCIViaLocation> = emptyList(),
    @SerialName("bfAndroidEnd")
    private var _bfAndroidEnd: String? = null,
    @SerialName("bfAndroidStart")
    private var _bfAndroidStart: String? = null,
    @SerialName("bfIOSEnd")
    private var _bfIOSEnd: String? = null,
    @SerialName("bfIOSStart")
    private var _bfIOSStart: String? = null,
    @SerialName("cMZE")
    private var _cMZE: Int = 720,
    @SerialName("cTFS")
    private var _cTFS: Int = 0,
    public var chgTimeProfile: HCIChangeTimeProfile = HCIChangeTimeProfile.STD,
    public var economic: Boolean = false,
    @SerialName("einfachRaus")
    private var _einfachRaus: Boolean = false,
    public var extChgTime: Int = 0,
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
    public var getTrainComposition: Boolean = false,
    public var indoor: Boolean = false,
    public var jid: String? = null,
    public var liveSearch: Boolean = false,
    public var maxChg: Int = 1000,
    public var maxChgTime: Int = -1,
    public var minChgTime: Int = -1,
    public var numB: Int = 0,
    public var numF: Int = 3,
    public var outFrwd: Boolean = true,
    public var period: Int = 60,
    public var periodMaxCons: Int = 10,
    public var polySplitting: Boolean = false,
    public var program: String? = null,
    public var pt: TransportType = TransportType.STD,
    public var retFrwd: Boolean = true,
    @SerialName("rmvDistributionChannel")
    private var _rmvDistributionChannel: String? = null,
    public var sotEnablePeriodSearch: Boolean = true,
    public var sotMode: ConnectionView2? = null,
    public var supplChgTime: Int = -1,
    public var ushrp: Boolean = false,
) : HCIServiceRequest() {
    // @Transient keeps the delegate out of the JSON. Its initializer runs on every construction,
    // deserialization included, so it always wraps this instance's own _bfAndroidEnd. It is given
    // 27 labels, and what is done with them is decided inside ValueDelegates.nullable.
    @Transient
    private val bfAndroidEndRef: Delegate<String?> = ValueDelegates.nullable(::_bfAndroidEnd, "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // Has no backing field, so serialization skips it. The value lives in _bfAndroidEnd under the
    // key bfAndroidEnd.
    public var bfAndroidEnd: String? by bfAndroidEndRef

    // Uses the same 27 labels as bfAndroidEndRef, but as a separate literal, so editing one list
    // leaves the others unchanged.
    @Transient
    private val bfAndroidStartRef: Delegate<String?> = ValueDelegates.nullable(::_bfAndroidStart, "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // Delegated accessor for _bfAndroidStart, whose JSON key is bfAndroidStart.
    public var bfAndroidStart: String? by bfAndroidStartRef

    // Also the same 27 labels, bound to _bfIOSEnd.
    @Transient
    private val bfIOSEndRef: Delegate<String?> = ValueDelegates.nullable(::_bfIOSEnd, "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // Delegated accessor for _bfIOSEnd, whose JSON key is bfIOSEnd.
    public var bfIOSEnd: String? by bfIOSEndRef

    // Same 27 labels again, bound to _bfIOSStart.
    @Transient
    private val bfIOSStartRef: Delegate<String?> = ValueDelegates.nullable(::_bfIOSStart, "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // Delegated accessor for _bfIOSStart, whose JSON key is bfIOSStart.
    public var bfIOSStart: String? by bfIOSStartRef

    // withDefault gets 720, the same value as the constructor default of _cMZE, so a fresh
    // instance and the delegate's default agree. If one of them changes, the other no longer
    // matches.
    @Transient
    private val cMZERef: Delegate<Int> = ValueDelegates.withDefault(default = 720, ::_cMZE, "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // Non-null Int stored in _cMZE under the key cMZE.
    public var cMZE: Int by cMZERef

    // The default of 0 matches the constructor default of _cTFS. The label list is the same 27
    // entries as the bf* delegates.
    @Transient
    private val cTFSRef: Delegate<Int> = ValueDelegates.withDefault(default = 0, ::_cTFS, "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // Non-null Int stored in _cTFS under the key cTFS.
    public var cTFS: Int by cTFSRef

    // Gets its own list of 13 labels, distinct from the 27 used above. The default false matches
    // the constructor default of _einfachRaus.
    @Transient
    private val einfachRausRef: Delegate<Boolean> = ValueDelegates.withDefault(default = false, ::_einfachRaus, "OEBB.2", "OEBB.3", "OEBB.4", "OEBB.5", "OEBB.6", "OEBB.7", "OEBB.8", "OEBB.9", "OEBB.10", "OEBB.11", "OEBB.12", "OEBB.13", "OEBB.14")

    // Non-null Boolean stored in _einfachRaus under the key einfachRaus.
    public var einfachRaus: Boolean by einfachRausRef

    // Uses the nullable builder with three labels and no default argument, like the bf* delegates,
    // because the backing field itself may be null.
    @Transient
    private val rmvDistributionChannelRef: Delegate<String?> = ValueDelegates.nullable(::_rmvDistributionChannel, "RMV.10", "RMV.11", "RMV.12")

    // Delegated accessor for _rmvDistributionChannel, whose JSON key is rmvDistributionChannel.
    public var rmvDistributionChannel: String? by rmvDistributionChannelRef
}
