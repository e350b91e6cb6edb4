package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The class extends HCIServiceRequest. When kotlinx.serialization writes it polymorphically
 * through that base type, this name is the type value it emits. Renaming the class is harmless,
 * but changing this string changes what is sent and read.
 */
@SerialName("de.talnolor.hci.model.HCIServiceRequest_TripSearch")
@Serializable
open class HCIServiceRequest_TripSearch @JvmOverloads constructor(
    // List of locations which are excluded as via stations.
    var antiViaLocL: List<HCIAntiViaLocation> = emptyList(),
    // Definition of the destination for the journey search.
    var arrLocL: List<HCILocation>,
    // Pre-restrictions of the journey search
    // Pre-restrictions for final section. This will remove all journeys without this section.
    var backPreselectionL: List<Preselection> = emptyList(),
    // Locations (and their surroundings) are excluded from the search.
    var blockedEdgeL: List<BlockedEdge> = emptyList(),
    // definition of the origin for the journey search
    var depLocL: List<HCILocation>,
    // parameters for eco factor calculation
    var ecoParams: HCIEcoParams? = null,
    // Pre-restrictions for first section. This will remove all journeys without this section.
    var frontPreselectionL: List<Preselection> = emptyList(),
    // The intra/intermodal gis filter can be used to specify the desired transport modes
    // and enumeration type.
    var gisFltrL: List<HCIGisFilter> = emptyList(),
    // markup on map
    var gisLocL: List<HCIGisLocation> = emptyList(),
    // markup on map
    var gisPrefLocL: List<GisPreferredLocation> = emptyList(),
    // possibility to block lines and operators for the journey search.
    var jnyFltrL: List<JourneyFilter> = emptyList(),
    // reconstruction to alter the search result from an earlier search
    var outReconL: List<HCIReconstruction> = emptyList(),
    // List of locations to be preferred as via stations.
    var prefLocL: List<HCILocation> = emptyList(),
    // reconstruction to alter the search result from an earlier search
    var retReconL: List<HCIReconstruction> = emptyList(),
    var searchContext: HCIReconstruction? = null,
    // tariff request
    var trfReq: HCITariffRequest? = null,
    // via stops to be used for the journey search.
    var viaLocL: List<HCIViaLocation> = emptyList(),

    var allowEquiTypeF: Boolean = true,

    // Backing values of the extension-dependent properties of the same serial name
    @SerialName("bfAndroidEnd")
    internal var _bfAndroidEnd: String? = null,
    @SerialName("bfAndroidStart")
    internal var _bfAndroidStart: String? = null,
    @SerialName("bfIOSEnd")
    internal var _bfIOSEnd: String? = null,
    @SerialName("bfIOSStart")
    internal var _bfIOSStart: String? = null,
    // `cFGZ` Weight factor to avoid voluntary exits from the train
    var cFGZ: Int = 10,
    // `cFLZ` weighting exit short/mid distance
    var cFLZ: Int = 10,
    // `cMZE` Maximum waiting time at intermediate stops
    @SerialName("cMZE")
    internal var _cMZE: Int = 720,
    // `cNRA` Near distance departure stop
    var cNRA: Int = 5,
    // `cNUH` New part journey vs. "correct" direction of travel
    var cNUH: Int = 5,
    // `cNUMH` behaviour of weighted part journey with valid departures vs. departures into the "correct" direction of travel
    var cNUMH: Int = 5,
    // `cNVOR` New part journey, other arriving distance stop vs. originally wanted range
    var cNVOR: Int = 5,
    // `cOFFERR` Weighting from used editable part journey part stops
    var cOFFERR: Int = 15,
    // `cRFRA` Far distance departure stop
    var cRFRA: Int = 10,
    // `cTFS` Tariff structure for paths without travelling by train and for coach journeys
    @SerialName("cTFS")
    internal var _cTFS: Int = 0,
    // `cVLKURZ` Weighting of short routes
    var cVLKURZ: Int = 10,
    // `cVLMITTEL` Weight long-distance lines to fixed time spans
    var cVLMITTEL: Int = 120,
    // Optional profile to use to determine the default change times (depending on the means of transport)
    // If LONG is used, the default change times are increased.
    var chgTimeProfile: HCIChangeTimeProfile = HCIChangeTimeProfile.STD,

    var ctxScr: String? = null,
    // switch off the optimisation of durations
    var disableDurOpt: Boolean = false,
    // economic <=> comfortable trade off
    var economic: Boolean = false,
    // "easy exit" parameter
    @SerialName("einfachRaus")
    internal var _einfachRaus: Boolean = false,
    // extra change time
    var extChgTime: Int = 0,
    var freq: Int? = null,
    var getAltCoordinates: Boolean = false,
    // Show annotations for recognising interruption journeys, transfers within the journey and other notable points.
    // Annotations are flags for e.g. the section identification. If required, related texts are shown (information texts, call number).
    var getAnnotations: Boolean = false,
    // Show eco in output
    var getEco: Boolean = false,
    // Does the system return the structured eco comparison?
    var getEcoCmp: Boolean = false,
    // Show ist times for real-time updates
    var getIST: Boolean = false,
    var getIV: Boolean = false,
    var getJourneyBounds: Boolean = false,
    var getLastPass: Boolean = false,
    // Show PT data in output
    var getPT: Boolean = true,
    var getPasslist: Boolean = false,
    var getPolyline: Boolean = false,
    var getSimpleTrainComposition: Boolean = false,
    // Show tariff information in journey output.
    var getTariff: Boolean = true,
    // getTrafficMsg
    // * true: OperatorInfo and TrafficInfo are loaded, as well as disruptions and messages directly named as such. Whenever loading of these information fails, the journeys shall be received anyway.
    // * false: No textual messages are received. Only the current real-time state of the journey is transmitted (planning \ cancellation.)
    // e.g. used for important traffic messages that match the connection.
    var getTrafficMsg: Boolean = true,
    var getTrainComposition: Boolean = false,
    var indoor: Boolean = false,
    // Should all data be transmitted?
    // If set to false, this results in only loading the bare minimum for journey searches (arrival and departure stops, means of transport,
    // journey reference,...) . journeys can be updated/downloaded afterwards with the Recon function, loading further data if necessary.
    var liveSearch: Boolean = false,
    // Maximum number of changes
    var maxChg: Int = 1000,
    // Maximum transfer time in minutes, -1=no value set
    var maxChgTime: Int = -1,
    // Minimum transfer time
    // Specify fixed value for the time between interchanges.
    // If omitted, regional specific defaults are used instead.
    var minChgTime: Int = -1,
    // Number of journeys for the previous day,
    // will also be given as max. count when using a valid search context -> only if there are no time and date arguments
    var numB: Int = 0,
    // Number of journeys for
    // * 0: chosen point in time,
    // * 1..n: starting with the chosen point in time.
    var numF: Int = 3,
    var outDate: String? = null,
    // Journey search direction forward? if this is false, the journey search is backwards.
    var outFrwd: Boolean = true,
    // Deletion period for scheduled trips in minutes. set to -1 for no ruling period
    @SerialName("outPeriod")
    internal var _outPeriod: Int = 0,
    var outTime: String? = null,
    // See: outPeriod/retPeriod
    var period: Int = 0,
    // Combine scheduled journeys to reduce their number?
    // Controls the combination of real-time journeys and planned journeys.
    // Journeys are only combined if changes and minutes travelled are equal.
    var periodCombine: Boolean = false,
    // Journeys are only combined if their departures are at about the same time.
    @SerialName("periodCombineDep")
    internal var _periodCombineDep: Boolean = false,
    // Journeys are only combined if their transport mode is equal and/or they use the same line.
    var periodCombineProducts: Boolean = false,
    // Maximum number of sequential identical journeys
    var periodMaxCons: Int = -1,
    // Polyline splitting according to backend.
    var polySplitting: Boolean = false,
    // Special identifier for a certain program
    var program: String? = null,
    // transport modes to use
    var pt: TransportType = TransportType.STD,
    var retDate: String? = null,
    // Journey search direction forward? if this is false, the journey search is backwards.
    var retFrwd: Boolean = true,
    // Deletion period for scheduled trips in minutes. set to -1 for no ruling period
    @SerialName("retPeriod")
    internal var _retPeriod: Int = 0,
    var retTime: String? = null,
    @SerialName("rmvDistributionChannel")
    internal var _rmvDistributionChannel: String? = null,
    // Optional supplement change time [seconds] between trains
    var supplChgTime: Int = -1,
    var ushrp: Boolean = false,
    var withICTAlternatives: Boolean = false
) : HCIServiceRequest() {

    // Properties bound to the listed extension versions

    @Transient
    var bfAndroidEnd: String? by ValueDelegates.nullable(this::_bfAndroidEnd,
        "DB.R15.04.a",
        "DB.R15.06.a",
        "DB.R15.12.a",
        "DB.R15.12.b",
        "DB.R16.06.a",
        "DB.R16.08.a",
        "DB.R16.10.a",
        "DB.R16.12.a",
        "DB.R17.08.a",
        "DB.R17.10.a",
        "DB.R18.04.a",
        "DB.R18.04.b",
        "DB.R18.06.a",
        "DB.R18.06.b",
        "DB.R19.04.a",
        "DB.R19.06.a",
        "DB.R19.12.a",
        "DB.R20.08.a",
        "DB.R20.08.b",
        "DB.R20.10.a",
        "DB.R20.10.b",
        "DB.R20.12.a",
        "DB.R20.12.b",
        "DB.R21.06.a",
        "DB.R21.12.a",
        "DB.R22.04.a",
        "DB.R22.08.a"
    )

    // @Transient keeps the public accessor out of the serialized form, so the value is written
    // only once, under the private field's serial name "bfAndroidStart". Reads and writes through
    // this property go to _bfAndroidStart via the delegate. That field is still a constructor
    // parameter, so a deserialized value lands there directly. This list is the same 27 versions
    // as bfAndroidEnd, and an edit to one list has to be copied to the other three bf* lists by
    // hand.
    @Transient
    var bfAndroidStart: String? by ValueDelegates.nullable(this::_bfAndroidStart,
        "DB.R15.04.a",
        "DB.R15.06.a",
        "DB.R15.12.a",
        "DB.R15.12.b",
        "DB.R16.06.a",
        "DB.R16.08.a",
        "DB.R16.10.a",
        "DB.R16.12.a",
        "DB.R17.08.a",
        "DB.R17.10.a",
        "DB.R18.04.a",
        "DB.R18.04.b",
        "DB.R18.06.a",
        "DB.R18.06.b",
        "DB.R19.04.a",
        "DB.R19.06.a",
        "DB.R19.12.a",
        "DB.R20.08.a",
        "DB.R20.08.b",
        "DB.R20.10.a",
        "DB.R20.10.b",
        "DB.R20.12.a",
        "DB.R20.12.b",
        "DB.R21.06.a",
        "DB.R21.12.a",
        "DB.R22.04.a",
        "DB.R22.08.a"
    )

    // This pairs with bfIOSStart just as bfAndroidEnd pairs with bfAndroidStart. The same DB
    // version list appears four times with nothing linking the copies, so a version added here
    // alone leaves the iOS end value bound to a different set than its start.
    @Transient
    var bfIOSEnd: String? by ValueDelegates.nullable(this::_bfIOSEnd,
        "DB.R15.04.a",
        "DB.R15.06.a",
        "DB.R15.12.a",
        "DB.R15.12.b",
        "DB.R16.06.a",
        "DB.R16.08.a",
        "DB.R16.10.a",
        "DB.R16.12.a",
        "DB.R17.08.a",
        "DB.R17.10.a",
        "DB.R18.04.a",
        "DB.R18.04.b",
        "DB.R18.06.a",
        "DB.R18.06.b",
        "DB.R19.04.a",
        "DB.R19.06.a",
        "DB.R19.12.a",
        "DB.R20.08.a",
        "DB.R20.08.b",
        "DB.R20.10.a",
        "DB.R20.10.b",
        "DB.R20.12.a",
        "DB.R20.12.b",
        "DB.R21.06.a",
        "DB.R21.12.a",
        "DB.R22.04.a",
        "DB.R22.08.a"
    )

    // This is the last of the four bf* accessors. Like the others it is nullable with no default
    // argument, so a request that never sets it keeps _bfIOSStart at its constructor value, null.
    @Transient
    var bfIOSStart: String? by ValueDelegates.nullable(this::_bfIOSStart,
        "DB.R15.04.a",
        "DB.R15.06.a",
        "DB.R15.12.a",
        "DB.R15.12.b",
        "DB.R16.06.a",
        "DB.R16.08.a",
        "DB.R16.10.a",
        "DB.R16.12.a",
        "DB.R17.08.a",
        "DB.R17.10.a",
        "DB.R18.04.a",
        "DB.R18.04.b",
        "DB.R18.06.a",
        "DB.R18.06.b",
        "DB.R19.04.a",
        "DB.R19.06.a",
        "DB.R19.12.a",
        "DB.R20.08.a",
        "DB.R20.08.b",
        "DB.R20.10.a",
        "DB.R20.10.b",
        "DB.R20.12.a",
        "DB.R20.12.b",
        "DB.R21.06.a",
        "DB.R21.12.a",
        "DB.R22.04.a",
        "DB.R22.08.a"
    )

    // The 720 passed here repeats the constructor default of _cMZE. The two are separate literals,
    // so changing one without the other gives the same field two different defaults. cMZE and cTFS
    // share the DB version list used by the bf* properties.
    @Transient
    var cMZE: Int by ValueDelegates.withDefault(720, this::_cMZE,
        "DB.R15.04.a",
        "DB.R15.06.a",
        "DB.R15.12.a",
        "DB.R15.12.b",
        "DB.R16.06.a",
        "DB.R16.08.a",
        "DB.R16.10.a",
        "DB.R16.12.a",
        "DB.R17.08.a",
        "DB.R17.10.a",
        "DB.R18.04.a",
        "DB.R18.04.b",
        "DB.R18.06.a",
        "DB.R18.06.b",
        "DB.R19.04.a",
        "DB.R19.06.a",
        "DB.R19.12.a",
        "DB.R20.08.a",
        "DB.R20.08.b",
        "DB.R20.10.a",
        "DB.R20.10.b",
        "DB.R20.12.a",
        "DB.R20.12.b",
        "DB.R21.06.a",
        "DB.R21.12.a",
        "DB.R22.04.a",
        "DB.R22.08.a"
    )


    // The 0 matches the _cTFS constructor default and must stay in step with it, as with cMZE.
    // This property uses the same DB version list as cMZE and the bf* properties, so the three
    // lists change together.
    @Transient
    var cTFS: Int by ValueDelegates.withDefault(0, this::_cTFS,
        "DB.R15.04.a",
        "DB.R15.06.a",
        "DB.R15.12.a",
        "DB.R15.12.b",
        "DB.R16.06.a",
        "DB.R16.08.a",
        "DB.R16.10.a",
        "DB.R16.12.a",
        "DB.R17.08.a",
        "DB.R17.10.a",
        "DB.R18.04.a",
        "DB.R18.04.b",
        "DB.R18.06.a",
        "DB.R18.06.b",
        "DB.R19.04.a",
        "DB.R19.06.a",
        "DB.R19.12.a",
        "DB.R20.08.a",
        "DB.R20.08.b",
        "DB.R20.10.a",
        "DB.R20.10.b",
        "DB.R20.12.a",
        "DB.R20.12.b",
        "DB.R21.06.a",
        "DB.R21.12.a",
        "DB.R22.04.a",
        "DB.R22.08.a"
    )


    // OEBB.2 through OEBB.14 are listed one by one. A newer OEBB version is not covered until it
    // is added here. The default false matches _einfachRaus.
    @Transient
    var einfachRaus: Boolean by ValueDelegates.withDefault(false, this::_einfachRaus,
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
        "OEBB.14"
    )


    // outPeriod and retPeriod are a pair, each bound only to IR.1 with default 0, the same as
    // their backing fields. The shared `period` field points to both. Change the two together so
    // outbound and return searches keep the same rule. The backing comment names -1 for no ruling
    // period, so 0 is not that value.
    @Transient
    var outPeriod: Int by ValueDelegates.withDefault(0, this::_outPeriod,
        "IR.1"
    )


    // This refines periodCombine (departure time in addition to equal changes and minutes) and is
    // bound to SBB.ZPS.1 alone. The plain periodCombine and periodCombineProducts flags stay
    // serialized under every extension.
    @Transient
    var periodCombineDep: Boolean by ValueDelegates.withDefault(false, this::_periodCombineDep,
        "SBB.ZPS.1"
    )


    // This is the return-direction counterpart of outPeriod, with the same single extension and
    // default. See the note there.
    @Transient
    var retPeriod: Int by ValueDelegates.withDefault(0, this::_retPeriod,
        "IR.1"
    )


    // No default is given, so the fallback is the null constructor value of
    // _rmvDistributionChannel. RMV.10 to RMV.12 are the only versions it is bound to.
    @Transient
    var rmvDistributionChannel: String? by ValueDelegates.nullable(this::_rmvDistributionChannel, "RMV.10", "RMV.11", "RMV.12")
}
