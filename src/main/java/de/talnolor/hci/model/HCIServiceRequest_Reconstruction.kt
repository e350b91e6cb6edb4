/*
 * Models the body of a reconstruction request as a kotlinx.serialization class built on
 * HCIServiceRequest. The constructor properties hold all the serialized state: outward and return
 * reconstruction lists, journey filters, settings and a set of boolean get flags. Eight of them
 * are private, underscore-prefixed backing fields whose @SerialName gives back the plain JSON key.
 * Each of those eight has a public property of the same plain name that delegates to it through
 * ValueDelegates, along with a list of version tags.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class HCIServiceRequest_Reconstruction(
    private var ecoParams: HCIEcoParams? = null,
    private var jnyFltrL: List<JourneyFilter> = emptyList(),
    var outReconL: List<HCIReconstruction> = emptyList(),
    private var reconSettings: HCIReconstructionSettings? = null,
    private var retReconL: List<HCIReconstruction> = emptyList(),
    var trfReq: HCITariffRequest? = null,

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

    private var freq: Int? = null,

    private var getAltCoordinates: Boolean = false,
    private var getAnnotations: Boolean = false,
    var getEco: Boolean = false,
    private var getEcoCmp: Boolean = false,
    private var getIST: Boolean = false,
    private var getJourneyBounds: Boolean = false,
    private var getLastPass: Boolean = false,
    var getPasslist: Boolean = false,
    var getPolyline: Boolean = false,
    @SerialName("getRouteXml")
    private var _getRouteXml: Boolean = false,
    private var getSimpleTrainComposition: Boolean = false,
    var getTariff: Boolean = true,
    private var getTrafficMsg: Boolean = true,
    private var getTrainComposition: Boolean = false,
    private var polySplitting: Boolean = false,

    private var program: String? = null,

    @SerialName("rmvDistributionChannel")
    private var _rmvDistributionChannel: String? = null,

    var storageId: String? = null
) : HCIServiceRequest() {

    // Accessors bound to the backing fields above, tagged with the listed versions
    var bfAndroidEnd by ValueDelegates.nullable(
        this::_bfAndroidEnd,
        "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a",
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a",
        "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a",
        "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
        "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a",
        "DB.R22.04.a", "DB.R22.08.a"
    )
    // This has the same 27 tags as bfAndroidEnd and the other DB-series accessors, so adding or
    // removing a version means editing all six lists alike.
    var bfAndroidStart by ValueDelegates.nullable(
        this::_bfAndroidStart,
        "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a",
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a",
        "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a",
        "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
        "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a",
        "DB.R22.04.a", "DB.R22.08.a"
    )
    // Routes to _bfIOSEnd, which is serialized as "bfIOSEnd"; this accessor's own name never
    // appears in the JSON.
    var bfIOSEnd by ValueDelegates.nullable(
        this::_bfIOSEnd,
        "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a",
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a",
        "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a",
        "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
        "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a",
        "DB.R22.04.a", "DB.R22.08.a"
    )
    // Like the three before it, this passes no default value, unlike the withDefault accessors
    // that follow.
    var bfIOSStart by ValueDelegates.nullable(
        this::_bfIOSStart,
        "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a",
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a",
        "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a",
        "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
        "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a",
        "DB.R22.04.a", "DB.R22.08.a"
    )
    // The first argument, 720, repeats the constructor default of _cMZE. If one is changed without
    // the other, the two defaults disagree.
    var cMZE by ValueDelegates.withDefault(
        720, this::_cMZE,
        "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a",
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a",
        "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a",
        "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
        "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a",
        "DB.R22.04.a", "DB.R22.08.a"
    )
    // The first argument, 0, repeats the constructor default of _cTFS, so the two values must stay
    // equal.
    var cTFS by ValueDelegates.withDefault(
        0, this::_cTFS,
        "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a",
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a",
        "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a",
        "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
        "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a",
        "DB.R22.04.a", "DB.R22.08.a"
    )
    // This carries a single tag from a different series than the DB accessors, and its false
    // repeats the constructor default of _getRouteXml.
    var getRouteXml by ValueDelegates.withDefault(false, this::_getRouteXml, "DYNAMO.1")
    // This takes three RMV tags. Like the bf accessors, it uses nullable with no default, matching
    // the null start value of _rmvDistributionChannel.
    var rmvDistributionChannel by
        ValueDelegates.nullable(this::_rmvDistributionChannel, "RMV.10", "RMV.11", "RMV.12")
}
