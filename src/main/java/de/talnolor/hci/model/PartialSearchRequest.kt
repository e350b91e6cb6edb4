/*
 * Holds the fields of a partial-search request as a mutable, serializable object, and only psInput
 * must be supplied. Every other constructor parameter has a default. Eight values are private
 * underscore-prefixed properties, and @SerialName gives each one a serialized key without the
 * underscore. Public delegated properties in the class body reach those private values through
 * ValueDelegates. Each delegate gets a default or is made nullable, and also gets a reference to
 * its backing property and a list of string labels. Delegated properties have no backing field, so
 * kotlinx.serialization writes only the constructor properties, under the keys set here.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_PartialSearch")
open class PartialSearchRequest @JvmOverloads constructor(
    var psInput: HCIPartialSearchInput,
    var antiViaLocL: List<HCIAntiViaLocation> = listOf(),
    var ecoParams: HCIEcoParams? = null,
    var gisFltrL: List<HCIGisFilter> = listOf(),
    var gisLocL: List<HCIGisLocation> = listOf(),
    var gisPrefLocL: List<GisPreferredLocation> = listOf(),
    var jnyFltrL: List<JourneyFilter> = listOf(),
    var prefLocL: List<HCILocation> = listOf(),
    var psOutReconL: List<HCIReconstruction> = listOf(),
    var psRetReconL: List<HCIReconstruction> = listOf(),
    var trfReq: HCITariffRequest? = null,
    var viaLocL: List<HCIViaLocation> = listOf(),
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
    var chgTimeProfile: HCIChangeTimeProfile = HCIChangeTimeProfile.STD,
    var economic: Boolean = false,
    @SerialName("einfachRaus")
    private var _einfachRaus: Boolean = false,
    var extChgTime: Int = 0,
    var getAltCoordinates: Boolean = false,
    var getAnnotations: Boolean = false,
    var getEco: Boolean = false,
    var getEcoCmp: Boolean = false,
    var getIST: Boolean = false,
    var getJourneyBounds: Boolean = false,
    var getLastPass: Boolean = false,
    var getPasslist: Boolean = false,
    var getPolyline: Boolean = false,
    var getSimpleTrainComposition: Boolean = false,
    var getTariff: Boolean = true,
    var getTrainComposition: Boolean = false,
    var maxChg: Int = 1000,
    var maxChgTime: Int = -1,
    var minChgTime: Int = -1,
    var polySplitting: Boolean = false,
    var program: String? = null,
    @SerialName("rmvDistributionChannel")
    private var _rmvDistributionChannel: String? = null,
    var supplChgTime: Int = -1,
    var ushrp: Boolean = false
) : HCIServiceRequest() {

    // Accessors delegating to the private serialized properties above
    var einfachRaus: Boolean by ValueDelegates.withDefault(
        false,
        ::_einfachRaus,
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

    // The delegate's default of 0 repeats the constructor default of _cTFS. These are two separate
    // literals, so changing one leaves the other as it was.
    var cTFS: Int by ValueDelegates.withDefault(
        0,
        ::_cTFS,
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

    // The default 720 here matches the constructor default of _cMZE and must be kept equal to it
    // by hand. This label list is the same one passed to cTFS and to the four bf delegates below.
    var cMZE: Int by ValueDelegates.withDefault(
        720,
        ::_cMZE,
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

    // ValueDelegates.nullable takes no default value, and the backing property _bfIOSStart itself
    // starts as null. Reading this before anything is assigned relies on that null, not on a value
    // supplied by the delegate.
    var bfIOSStart: String? by ValueDelegates.nullable(
        ::_bfIOSStart,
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

    // This pairs with bfIOSStart. It uses the same label list and has its own backing property, so
    // setting one end never changes the other.
    var bfIOSEnd: String? by ValueDelegates.nullable(
        ::_bfIOSEnd,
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

    // This is the Android counterpart of bfIOSStart, built the same way: it is nullable, backed by
    // _bfAndroidStart, and passes the same label list.
    var bfAndroidStart: String? by ValueDelegates.nullable(
        ::_bfAndroidStart,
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

    // This pairs with bfAndroidStart. Its backing property _bfAndroidEnd is serialized under the
    // key bfAndroidEnd, because the constructor's @SerialName removes the underscore.
    var bfAndroidEnd: String? by ValueDelegates.nullable(
        ::_bfAndroidEnd,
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

    // This is the only delegate here given these three labels. Like the other nullable accessors,
    // it reads and writes _rmvDistributionChannel, which defaults to null.
    var rmvDistributionChannel: String? by ValueDelegates.nullable(
        ::_rmvDistributionChannel,
        "RMV.10",
        "RMV.11",
        "RMV.12"
    )

}
